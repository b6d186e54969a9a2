/*
 * A dialog that lists share targets in a single horizontal row and passes the tapped entry's Type
 * to an OnShareSelectListener before closing. The constructor stores the two flags, inflates the
 * layout, and then builds the entries and wires the clicks. Because the entries are built from the
 * flags, the flags cannot change the list after construction. The list holds an optional save
 * entry with code "1001", followed by entries "3" and "4". Each item gets an equal share of the
 * screen width.
 */
package com.renrefen.clean.share;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.utils.ScreenUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.Type;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    private ShareAdapter adapter;
    private RecyclerView recyclerView;
    private TextView cancelView;
    private List<Type> shareTypes;
    /**
     * Read only by buildShareTypes, so it must be assigned before setupViews runs.
     */
    private boolean showSaveImage = false;
    /**
     * Only changes the save entry's label; the entry's code stays "1001" either way.
     */
    private boolean saveToLocal = false;
    private OnShareSelectListener listener;

    public ShareDialog(Context context) {
        this(context, false);
    }

    public ShareDialog(Context context, boolean showSaveImage) {
        this(context, showSaveImage, false);
    }

    /**
     * The order matters. The flags are set first, createView fills recyclerView and cancelView,
     * and then setupViews uses both.
     */
    public ShareDialog(Context context, boolean showSaveImage, boolean saveToLocal) {
        super(context);
        this.showSaveImage = showSaveImage;
        this.saveToLocal = saveToLocal;
        setContentView(createView());
        setupViews();
    }

    private ArrayList<Type> buildShareTypes() {
        ArrayList<Type> types = new ArrayList<>();
        Context context = getContext();

        if (showSaveImage) {
            Type saveType = new Type();
            // ShareHelper parses this code with NumberUtils.toInt and treats 1001 as the
            // save-image choice.
            saveType.setType("1001");
            saveType.setTitle(saveToLocal ? "保存到本地" : "批量存图");
            saveType.setResId(R.drawable.ic_share_save_img);
            types.add(saveType);
        }

        Type wxType = new Type();
        // These numeric codes become the platform int that ShareHelper passes to ThirdPlatform.
        wxType.setType("3");
        wxType.setTitle(context.getString(R.string.share_wx));
        wxType.setResId(R.drawable.ic_share_weixin);
        types.add(wxType);

        Type wxTimeType = new Type();
        wxTimeType.setType("4");
        wxTimeType.setTitle(context.getString(R.string.share_wx_time));
        wxTimeType.setResId(R.drawable.ic_share_circle);
        types.add(wxTimeType);

        return types;
    }

    public View createView() {
        View view = View.inflate(getContext(), R.layout.dialog_share, null);
        recyclerView = view.findViewById(R.id.rlv_share);
        cancelView = view.findViewById(R.id.tv_cancel);
        return view;
    }

    /**
     * The listener is read only at click time, so it can be set after construction and before
     * show. It returns this so calls can be chained.
     */
    public ShareDialog setOnShareListener(OnShareSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void setupViews() {
        shareTypes = buildShareTypes();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter(shareTypes);
        recyclerView.setAdapter(adapter);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against positions that fall outside the list, such as a stale click.
                if (position < 0 || position >= shareTypes.size()) {
                    return;
                }
                Type type = shareTypes.get(position);
                // An entry with a null or empty code closes the dialog without notifying the
                // listener.
                if (!ObjectUtils.isNull(type) && !ObjectUtils.isEmpty(type.getType())) {
                    if (listener != null) {
                        listener.onShareSelected(type);
                    }
                }
                // The dialog closes on every in-range click, whether or not a listener was set.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }

    public interface OnShareSelectListener {
        void onShareSelected(Type type);
    }

    class ShareAdapter extends BaseQuickAdapter<Type, BaseViewHolder> {

        public ShareAdapter(@Nullable List<Type> data) {
            super(R.layout.item_share_plafrom, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Type item) {
            LinearLayout rootView = helper.getView(R.id.ll_root);
            int allItemCount = getData().size();
            // For example, a 1080 px wide screen with three entries gives each item 360 px, and
            // with two entries 540 px. convert runs per item, so the count is at least one here.
            int width = ScreenUtils.getScreenWidth(mContext) / allItemCount;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            params.width = width;
            ImageView platImageView = helper.getView(R.id.iv_plafrom);
            TextView platNameView = helper.getView(R.id.tv_plafrom);
            platImageView.setImageResource(item.getResId());
            platNameView.setText(item.getTitle());
        }
    }
}
