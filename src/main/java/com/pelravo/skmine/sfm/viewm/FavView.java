/*
 * Loads the skins marked as liked from the local database and hands them out as a list of Skin
 * objects through LiveData. Each getData call queues a fresh asynchronous query on the
 * application's shared async session. The completion listener turns each row into a Skin by its id
 * and posts the list, so the returned LiveData fills in later, from a background thread.
 */
package com.pelravo.skmine.sfm.viewm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.sfm.MyApp;
import com.pelravo.skmine.sfm.Skin;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;

import java.util.ArrayList;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.WhereCondition;

public class FavView extends ViewModel {
    MutableLiveData<ArrayList<Skin>> data;
    private SkinDataDao mDatabase;

    public LiveData<ArrayList<Skin>> getData() {
        if (data == null)
            data = new MutableLiveData<>();
        if (data != null)
            loadData();
        return data;
    }

    private void loadData() {
        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        AsyncSession asyncSession = MyApp.getAsyncSession();
        // The listener is set on the shared session before the query is queued, so it is in place
        // when that query completes.
        asyncSession.setListener(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation op) {
                ArrayList<SkinData> list = (ArrayList<SkinData>) op.getResult();
                ArrayList<Skin> skins = new ArrayList<>();
                for (SkinData s : list) {
                    // The row's Long id is narrowed to int, so id 42 becomes new Skin(42).
                    skins.add(new Skin(s.getId().intValue()));
                }
                data.postValue(skins);
            }
        });

        // Only rows whose IsLike column equals true are returned.
        WhereCondition cond1 = SkinDataDao.Properties.IsLike.eq(true);
        asyncSession.queryList(mDatabase.queryBuilder().where(cond1).build());
    }
}
