/*
 * Shows one file type's files as a list or grid with per-item checkboxes, a select-all bar and a
 * delete bar, and serves as the PreviewView for a lazily created FileDetailPresenter. initViews
 * reads "file_type", attaches this view to the presenter and builds the adapter. initData then
 * gives the presenter the subclass's model and fills the adapter from getFileList, or shows the
 * empty text when isSelected is true. Presenter callbacks restyle the select-all text, the delete
 * bar and single rows. Item taps go to the subclass's openPreview, and the preview's result comes
 * back through setSelection.
 */
package com.renrefen.clean.clean.preview.view;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.chatclean.adapter.DetailItemAdapter;
import com.renrefen.clean.clean.chatclean.presenter.FileDetailPresenter;
import com.renrefen.clean.clean.preview.contract.PreviewContract;
import com.renrefen.clean.clean.preview.model.FileDetailInfo.MimeType;
import com.renrefen.clean.util.SizeFormatter;

public abstract class DetailItemFragment extends BaseFragment<BaseActivity, PresenterWrapper> implements PreviewContract.PreviewView
{
    private DetailItemAdapter adapter;
    private TextView selectAllText;
    private TextView deleteText;
    private View selectAllView;
    private View deleteView;
    private RecyclerView recyclerView;
    private PreviewContract.PreviewPresenter presenter;
    private TextView emptyText;
    private int fileType;
    private BottomSheetDialog confirmDialog;
    /**
     * Set in onAttach and cleared in onDetach; every colour, drawable, layout manager and dialog
     * here is built from it.
     */
    private Activity activity3;

    /**
     * Fills the subclass's format string with the count and SizeFormatter's text, e.g. size 3 and
     * totalSize 2048 pass 3 and the formatted 2048 bytes.
     */
    private String buildDeleteText(int size, long totalSize)
    {
        String sizeStr = SizeFormatter.formatSize(totalSize);
        return getString(getDeleteFormatRes(fileType), size, sizeStr);
    }

    /**
     * Lazy creation lets any lifecycle method reach the presenter, and all of them share this one
     * instance.
     */
    private PreviewContract.PreviewPresenter getDetailPresenter()
    {
        if (presenter == null) {
            presenter = new FileDetailPresenter();
        }

        return presenter;
    }

    @Override
    public void initViews()
    {
        recyclerView = findView(R.id.recycler_detail);
        selectAllText = findView(R.id.tv_select_all);
        deleteText = findView(R.id.tv_delete);
        selectAllView = findView(R.id.view_select_all);
        deleteView = findView(R.id.view_delete);
        assert deleteView != null;
        // Delete starts disabled; onProgressUpdated enables it once at least one item is chosen.
        deleteView.setEnabled(false);
        emptyText = findView(R.id.tv_empty);

        if (getArguments() != null) {
            fileType = getArguments().getInt("file_type");
        }

        // The view is attached here, before initData sets the model and asks for the file list.
        getDetailPresenter().setView(this);
        int layoutType = getLayoutType(fileType);
        // 0 is a list, any other layout type is a three-column grid
        recyclerView.setLayoutManager(layoutType == 0 ? new LinearLayoutManager(activity3) : new GridLayoutManager(activity3, 3));
        // The adapter gets the same layout type so its item views match the layout manager chosen
        // above.
        adapter = new DetailItemAdapter(layoutType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData()
    {
        getDetailPresenter().setModel(getPreviewModel());
        // When isSelected is true for this type, the list is never loaded and only the empty text
        // shows.
        if (getDetailPresenter().isSelected(fileType)) {
            showEmptyState();
        } else {
            adapter.setItems(getDetailPresenter().getFileList(fileType));
        }
    }

    @Override
    public void initListeners()
    {
        adapter.setListener(new DetailItemAdapter.DetailItemListener() {
            @Override
            public void onFileClick(int position, int fileType, String filePath, boolean isChecked, View sharedView)
            {
                // The mime type is fixed to MIME_TYPE_IMAGE whatever the item is; position and
                // fileType travel along so the preview's result can be mapped back to the row.
                openPreview(DetailItemFragment.this, position, fileType, filePath, isChecked, MimeType.MIME_TYPE_IMAGE, sharedView);
            }

            @Override
            public void onSelectChanged(int position, int fileType, boolean status)
            {
                // The presenter receives the negation of status, e.g. status true is passed on as
                // false.
                getDetailPresenter().setSelection(fileType, position, !status);
            }
        });
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
        deleteView.setOnClickListener(new DeleteClickListener(this));
    }

    protected abstract int getLayoutType(int fileType);

    @Override
    public void onLoadingChanged(boolean isSelected)
    {
        // The flag picks both the leading checkbox drawable and the text colour: primary when
        // selected, grey otherwise.
        selectAllText.setCompoundDrawablesRelativeWithIntrinsicBounds(isSelected ? ContextCompat.getDrawable(activity3, R.drawable.chat_clean_checked) : ContextCompat.getDrawable(activity3, R.drawable.chat_clean_uncheck), null, null, null);
        selectAllText.setTextColor(ContextCompat.getColor(activity3, isSelected ? R.color.colorPrimary : R.color._999999));
    }

    @Override
    public void onProgressUpdated(int size, long totalSize)
    {
        // A size above zero lights the bar with white text showing count and total size, the
        // active background, and enabled clicks. Zero restores the plain label, grey text and
        // disabled background, so the confirm dialog cannot open with nothing chosen.
        deleteText.setTextColor(ContextCompat.getColor(activity3, size > 0 ? R.color.white : R.color._999999));
        deleteText.setText(size > 0 ? buildDeleteText(size, totalSize) : getString(R.string.chat_clean_delete));
        deleteView.setBackgroundResource(size > 0 ? R.drawable.chat_clean_delete_background : R.drawable.chat_clean_delete_backgroud_disable);
        deleteView.setEnabled(size > 0);
    }

    @Override
    public void onStatusChanged(int position)
    {
        // The payload reaches the adapter's bind call, which lets it tell a selection change apart
        // from a full rebind.
        adapter.notifyItemChanged(position, "updateSelect");
    }

    @Override
    public void onRefresh()
    {
        // Same rule as initData: when isSelected is true the empty text replaces the list instead
        // of refreshing it.
        if (getDetailPresenter().isSelected(fileType)) {
            showEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // These extras are the ones MediaPreviewActivity.finishWithResult writes; 1001 has to
        // match the request code used when the preview is started.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            boolean isSelected = data.getBooleanExtra("select_state", false);
            int position = data.getIntExtra("file_position", -1);
            int fileType = data.getIntExtra("file_type", -1);
            // -1 is the default for an absent extra, and such a result is logged and dropped
            // without touching the selection.
            if (position == -1 || fileType == -1) {
                Log.i(DetailItemFragment.class.getSimpleName(), "onActivityResult position or fileType is -1");
                return;
            }

            getDetailPresenter().setSelection(fileType, position, isSelected);
        }
    }

    protected abstract void openPreview(Fragment fragment, int position, int fileType, String filePath, boolean isChecked, @MimeType int mimeType, View sharedView);

    protected abstract PreviewContract.PreviewModel getPreviewModel();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity3 = (Activity) context;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The presenter is a field and outlives the view, so loadFiles runs each time the view is
        // torn down.
        getDetailPresenter().loadFiles();

        // Dismissed and dropped so that the next showConfirmDialog builds a fresh dialog against
        // the current activity.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Runs on every destroy and calls the presenter's deleteFile for this fragment's type.
        getDetailPresenter().deleteFile(fileType);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped so that nothing here keeps the old activity alive after detaching.
        activity3 = null;
    }

    private void showConfirmDialog()
    {
        // An existing dialog is shown again rather than rebuilt.
        if (confirmDialog != null) {
            confirmDialog.show();
            return;
        }
        confirmDialog = new BottomSheetDialog(activity3);
        // Back and outside touches do not close it; only the delete or cancel text does.
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(R.layout.dialog_delete_confirm);
        Window window = confirmDialog.getWindow();
        if (window != null) {
            // design_bottom_sheet is the dialog's own sheet container; making it transparent lets
            // the layout's own background show.
            window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        TextView deleteTxt = (TextView) confirmDialog.findViewById(R.id.tv_delete);
        TextView cancelTxt = (TextView) confirmDialog.findViewById(R.id.tv_cancel);
        assert deleteTxt != null;
        deleteTxt.setOnClickListener(new ConfirmDeleteClickListener(this));
        assert cancelTxt != null;
        cancelTxt.setOnClickListener(new CancelClickListener(this));
        confirmDialog.show();
    }

    final void onCancelClick(View view)
    {
        // confirmDialog is non-null here, because this listener exists only on the dialog's cancel
        // text.
        confirmDialog.dismiss();
    }

    final void onConfirmDeleteClick(View view)
    {
        confirmDialog.dismiss();
        // The dialog closes before the presenter's toggleSelection runs for this type.
        getDetailPresenter().toggleSelection(fileType);
    }

    final void onSelectAllClick(View view)
    {
        // Calls the presenter's removeFile for this type.
        getDetailPresenter().removeFile(fileType);
    }

    private void showEmptyState()
    {
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @StringRes
    protected abstract int getDeleteFormatRes(int fileType);

    final void onDeleteClick(View view)
    {
        showConfirmDialog();
    }
}
