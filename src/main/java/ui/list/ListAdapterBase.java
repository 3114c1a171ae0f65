package ui.list;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the paged photo lists: a PagedListAdapter that compares its rows with the callback the
 * subclass hands in.
 */
public abstract class ListAdapterBase<T, VH extends RecyclerView.ViewHolder> extends PagedListAdapter<T, VH> {

    protected ListAdapterBase(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }
}
