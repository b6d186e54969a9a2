/*
 * Builds a settings dialog that shows flags from TelleLix's PConfig as Switch rows in a ListView.
 * initView fills itemInfos with two entries, types 2 and 3, from the config's current values, then
 * attaches SwitchAdapter. The adapter links each row's Switch to its ItemInfo through the view
 * tag. When the user toggles a switch by touch, the listener branches on the ItemInfo type and
 * calls into TelleLix. It then redraws or clears the matching float views through EventCalculator
 * or RedCircleViewManager.
 */
package com.tellelix.tracker.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.R;
import com.tellelix.tracker.circle.RedCircleViewManager;
import com.tellelix.tracker.processor.EventCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing one on/off switch per ItemInfo; each switch applies its change at once through
 * TelleLix rather than on close.
 */
public class ConfigDialog extends Dialog {

    /**
     * Kept so SwitchAdapter can inflate rows after construction.
     */
    private Context mContext;

    /**
     * Built once in initView. The listener writes each toggle back into isOpen, so a recycled row
     * that is bound again shows the latest state.
     */
    private List<ItemInfo> itemInfos;

    public ConfigDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ConfigDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Both constructors route here, so the content view and items are ready before the dialog is
     * shown.
     */
    private void initView(Context context){

        this.mContext = context;

        itemInfos = new ArrayList<>();
        // Initial switch states are read from PConfig only when the dialog is built. Later config
        // changes made elsewhere are not reflected in this instance.
        PConfig config = TelleLix.getInstance().getmPConfig();
        // The type value, not the list position, picks the listener branch: 2 controls red-circle
        // tags.
        itemInfos.add(new ItemInfo(config.isShowRedCircleTags(), 2, "检测红点",
                "检测红点：可进行圈选的控件，但是还未进行圈选配置的控件右上角，将显示红点"));
        // Type 3 controls the floating check list.
        itemInfos.add(new ItemInfo(config.isShowCheckListView(), 3, "圈选点击",
                "圈选点击：将显示当前页面已经圈选的控件在列表中，列表中的控件点击效果跟页面内控件的点击效果一致，弹层可随意拖动。"));

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_dialog, null);
        ListView listView = rootView.findViewById(R.id.ll_switches);
        listView.setAdapter(new SwitchAdapter());

        setContentView(rootView);
        // Tapping outside dismisses the dialog; every toggle has already taken effect by then.
        setCanceledOnTouchOutside(true);

    }

    private class SwitchAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return itemInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return itemInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null){
                // The listener is attached once per inflated row, not on every bind. It reads its
                // ItemInfo from the switch tag, so it acts on whichever item the recycled row
                // currently shows.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_config_item, null);
                holder = new ViewHolder();
                holder.aSwitch = convertView.findViewById(R.id.v_sw);
                holder.tvTips = convertView.findViewById(R.id.tv_tips);
                convertView.setTag(holder);
                holder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {

                        // setChecked in getView also fires this listener during binding. The
                        // isPressed check limits the side effects to real user toggles, so binding
                        // or recycling a row does not switch features on or off.
                        if (!buttonView.isPressed())
                            return;

                        // On a row's first bind, setChecked runs before setTag, so the tag can
                        // still be null here.
                        if (buttonView.getTag() == null)
                            return;

                        ItemInfo info = (ItemInfo) buttonView.getTag();

                        // Types with no matching case fall through and do nothing.
                        switch (info.type){
                            case 1:
                                if (b){
                                    TelleLix.getInstance().startCycleClick();
                                }else {
                                    TelleLix.getInstance().stopCycleClick();
                                }
                                break;
                            case 2:
                                // Updating isOpen keeps the model in step with the switch, so
                                // later rebinds show the correct state.
                                info.isOpen = b;
                                TelleLix.getInstance().getmPConfig().setShowRedCircleTags(b);
                                if (b){
                                    // Enabling recomputes the red circles. Disabling removes the
                                    // existing overlay markers straight away instead of waiting
                                    // for a refresh.
                                    EventCalculator.refreshFloatRedCircle();
                                }else {
                                    RedCircleViewManager.getInstance().removeAllRedCircleViews();
                                }
                                break;
                            case 3:
                                info.isOpen = b;
                                // The list is refreshed only when it is being shown.
                                TelleLix.getInstance().showCheckView(b);
                                if (b) {
                                    //刷新圈选列表
                                    EventCalculator.refreshFloatListView();
                                }
                                break;
                            case 4:
                                info.isOpen = b;
                                TelleLix.getInstance().getmPConfig().setRemoveRepeatImpresson(b);
                                break;
                        }
                    }
                });
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemInfo itemInfo = itemInfos.get(position);

            // setChecked runs before setTag. Any listener call this triggers sees the previous
            // tag, but it stops at the isPressed check.
            holder.aSwitch.setChecked(itemInfo.isOpen);
            holder.aSwitch.setTag(itemInfo);
            holder.aSwitch.setText(itemInfo.switchName);
            holder.tvTips.setText(itemInfo.tips);

            return convertView;
        }

        private class ViewHolder{
            public Switch aSwitch;
            public TextView tvTips;
        }
    }

    /**
     * isOpen mirrors the switch, type selects the listener branch, and switchName and tips hold
     * the row's label and description.
     */
    private class ItemInfo{
        public boolean isOpen;
        public int type;
        public String switchName;
        public String tips;

        public ItemInfo(boolean isOpen, int type, String switchName, String tips) {
            this.isOpen = isOpen;
            this.type = type;
            this.tips = tips;
            this.switchName = switchName;
        }
    }

}
