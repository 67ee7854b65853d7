package cn.lanrotro.mda;

import android.app.ListActivity;

/**
 * Base of the list screens (the store).
 */
public class BaseListActivity extends ListActivity {
}
