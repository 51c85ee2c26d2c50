package pl.jalnenor.claritine.claritineallergy.tools;

import android.widget.BaseAdapter;

/**
 * Common base of the app's list adapters; subclasses supply the items and the row views.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
