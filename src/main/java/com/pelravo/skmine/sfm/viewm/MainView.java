/*
 * Builds the catalogue's LiveData lazily: the first getData call creates it and fills it from
 * SkinsCollection, and later calls return the same holder.
 */
package com.pelravo.skmine.sfm.viewm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.sfm.Skin;
import com.pelravo.skmine.sfm.SkinsCollection;

import java.util.ArrayList;

/**
 * ViewModel that exposes the whole local catalogue of skins.
 */
public class MainView extends ViewModel {
    MutableLiveData<ArrayList<Skin>> data;

    public LiveData<ArrayList<Skin>> getData() {
        if (data == null) {
            data = new MutableLiveData<>();
            loadData();
        }
        return data;
    }

    private void loadData() {
        // setValue must run on the main thread, so the first getData call must too.
        data.setValue(SkinsCollection.getSkinsCollection());
    }
}
