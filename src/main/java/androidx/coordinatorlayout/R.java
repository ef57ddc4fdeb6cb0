package androidx.coordinatorlayout;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int coordinatorLayoutStyle = 2130968921;

    public static final int keylines = 2130969245;

    public static final int layout_anchor = 2130969257;

    public static final int layout_anchorGravity = 2130969258;

    public static final int layout_behavior = 2130969259;

    public static final int layout_dodgeInsetEdges = 2130969308;

    public static final int layout_insetEdge = 2130969318;

    public static final int layout_keyline = 2130969319;

    public static final int statusBarBackground = 2130969676;

    private attr() {
    }
  }

  public static final class id {
    public static final int bottom = 2131296364;

    public static final int end = 2131296463;

    public static final int left = 2131296541;

    public static final int none = 2131296634;

    public static final int right = 2131296706;

    public static final int start = 2131296772;

    public static final int top = 2131296843;

    private id() {
    }
  }

  public static final class style {
    public static final int Widget_Support_CoordinatorLayout = 2131952804;

    private style() {
    }
  }

  public static final class styleable {
    public static final int[] CoordinatorLayout = new int[] { 2130969245, 2130969676
    };

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    public static final int[] CoordinatorLayout_Layout = new int[] { android.R.attr.layout_gravity, 2130969257, 2130969258, 2130969259, 2130969308, 2130969318, 2130969319
    };

    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    private styleable() {
    }
  }
}
