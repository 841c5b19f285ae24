/*
 * Shows the "more" page as two grids: tool items built from the tool_item_url and tool_item_name
 * string arrays with numbered drawables, and a single settings item. initData runs in onCreate, so
 * both lists exist before onInitView hands them to MorePageAdapter instances. The lists are built
 * only while null, so running initData again keeps the existing items.
 */
package com.baidu.tewanyouxi.more;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsFragment;
import com.baidu.tewanyouxi.more.adapter.MorePageAdapter;
import com.baidu.tewanyouxi.more.entity.ToolItemEntity;
import com.baidu.tewanyouxi.more.view.MaintenGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeMoreFragment extends AbsFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getActivity());
    }
    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent and no attach returns the layout's root without layout
        // params from a container.
        return inflater.inflate(R.layout.fragment_more_layout, null, false);
    }
    @Override
    protected void onInitView(View container) {
        mToolGv = (MaintenGridView) container.findViewById(R.id.tool_page_gv);
        mSettingGv = (MaintenGridView) container.findViewById(R.id.tool_setting_gv);
        mToolTv = (TextView) container.findViewById(R.id.tool_title);
        
        mSettingTv = (TextView) container.findViewById(R.id.tool_setting_title);
        TextPaint tp = mToolTv.getPaint(); 
        TextPaint tp2 = mSettingTv.getPaint(); 
        // Fake bold draws both section titles bolder through the paint rather than a bold
        // typeface.
        tp.setFakeBoldText(true);
        tp2.setFakeBoldText(true);
        mToolGv.setAdapter(new MorePageAdapter(getActivity(), mItems, true));
        mSettingGv.setAdapter(new MorePageAdapter(getActivity(), mSettingItems, false));
    }
    private void initData(final Context context){
        if(null == mItems) {
            mItems = new ArrayList<ToolItemEntity>();
            // Both arrays must hold at least COUNT_TOOLS entries, or get throws
            // IndexOutOfBoundsException.
            List<String> url = Arrays.asList(context.getResources()
                    .getStringArray(R.array.tool_item_url));
            List<String> itemName = Arrays.asList(context.getResources()
                    .getStringArray(R.array.tool_item_name));
            // Items 0 to 4 parse their url entry as an int id, so a non-numeric entry throws
            // NumberFormatException; item 5 keeps the string and uses id 0. Icons are looked up by
            // name, e.g. i=0 gives "tool_icon1"; a missing name yields id 0, which getDrawable
            // rejects with Resources.NotFoundException.
            for(int i=0;i<COUNT_TOOLS;i++) {
                if(i!=COUNT_TOOLS-1) {
                    mItems.add(i, new ToolItemEntity("", Integer.parseInt(url.get(i)), 
                            itemName.get(i) , context.getResources().getDrawable(context.getResources()
                                    .getIdentifier("tool_icon"+(i+1), "drawable", context.getPackageName()))));
                } else {
                    // the last tool item carries a url instead of a numeric id
                    mItems.add(i, new ToolItemEntity(url.get(i), 
                            0, itemName.get(i) , context.getResources().getDrawable(context.getResources()
                                    .getIdentifier("tool_icon"+(i+1), "drawable", context.getPackageName()))));
                }
                
            }
        }
        if(mSettingItems==null) {
            mSettingItems = new ArrayList<ToolItemEntity>();
            // The lone settings item has an empty url, id 0 and the "tool_icon10" drawable.
            mSettingItems.add(0, new ToolItemEntity("", 0, 
                    getResources().getString(R.string.tool_bbsj)
                    , context.getResources().getDrawable(context.getResources()
                            .getIdentifier("tool_icon10", "drawable", context.getPackageName()))));
        }
    }
    private List<ToolItemEntity> mItems;
    private List<ToolItemEntity> mSettingItems;
    private MaintenGridView mToolGv;
    private MaintenGridView mSettingGv;
    private TextView mToolTv;
    private TextView mSettingTv;
    /**
     * Number of tool items read from the arrays; the last of them is the one read as a url.
     */
    private static final int COUNT_TOOLS = 6;
}
