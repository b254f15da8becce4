/*
 * Shows a drop-down of saved accounts under an account field, read from AccountDatabase and listed
 * in reverse of the order queryAll returns. Choosing a row fills accountInput with the account and
 * remarkInput with its stored remark. Each row's delete button removes the account from the list
 * and from the database, and closes the popup once the list is empty. Callers must set activity,
 * accountInput and remarkInput before calling showDropDown, because they are used without null
 * checks. The list in history backs the adapter, and the click handler indexes into it by
 * position.
 */
package com.weldatra.paysdk.a.history;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldatra.paysdk.database.AccountDatabase;
import com.weldatra.paysdk.database.AccountRecord;
import com.weldatra.paysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountHistoryPopup implements AdapterView.OnItemClickListener {

    private PopupWindow popup;
    private HistoryAdapter adapter;
    /**
     * showDropDown replaces this with a reversed copy; the adapter, the delete listener and
     * onItemClick all read whichever list it currently holds.
     */
    private List<String> history = new ArrayList<String>();
    public EditText accountInput;
    public EditText remarkInput;
    public Activity activity;// 上下文

    public class ItemHolder {
        public TextView numberView;// 数字的textview
        public ImageButton deleteButton;// 删除按钮
    }
    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ItemHolder holder;
            // Made fresh on each bind and captured by this row's delete listener, so the database
            // delete uses the account text shown when the row was bound.
            final StringBuffer numbers = new StringBuffer("");
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getResourceId(activity, "layout",
                                "item_spinner_numbers"), null);
                holder.numberView = view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_number"));
                holder.deleteButton = view
                        .findViewById(ResourceUtil.getResourceId(activity, "id", "ib_delete"));
                // The holder is kept as the view tag so recycled rows skip the findViewById
                // lookups.
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.numberView.setText(history.get(position));
            numbers.append(holder.numberView.getText().toString()
                    .trim());
            // The row position is stored on the button and read back on click to pick the list
            // entry to remove.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    int pos = (Integer) v.getTag();
                    history.remove(pos);
                    // The list is changed before notifying, so the rebind that follows sets fresh
                    // position tags on the remaining rows.
                    adapter.notifyDataSetChanged();
                    AccountDatabase db = new AccountDatabase(activity);
                    db.open();
                    db.delete(numbers.toString());
                    // 删除itemdata数据
                    db.close();

                    // Deleting the last entry closes the popup rather than leaving an empty one
                    // open.
                    if (history.size() == 0) {
                        popup.dismiss();
                    }
                }
            });
            return view;
        }
    }
    public void showDropDown() {

        // 从数据库读出账号填入到输入框
        AccountDatabase db = new AccountDatabase(activity);
        db.open();
        try {
            List<AccountRecord> accounts = db.queryAll();// 查询数据库
            history.clear();
            for (AccountRecord a : accounts) {
                history.add(a.account);
            }
            // With no saved accounts, no popup is created and nothing is shown.
            if (history.size() <= 0) {
                db.close();
                return;
            } else {
                // 逆序倒
                List<String> newList = new ArrayList<String>();
                // For example, [a, b, c] becomes [c, b, a]: i=0 takes index 2, i=1 index 1, i=2
                // index 0.
                for (int i = 0; i < history.size(); i++) {
                    newList.add(i, history.get(history.size() - 1 - i));
                }
                history = newList;
            }
        } catch (Exception e) {
            // If the query throws, the error is printed and the popup still opens with whatever
            // history holds at that point.
            e.printStackTrace();
        }
        db.close();
        // 创建下拉列表listview
        ListView listView = new ListView(activity);
        ResourceUtil.getResourceId(activity, "drawable",
                "icon_spinner_listview_background");  // 获取资源
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);

        // 创建popupwindow
        popup = new PopupWindow(listView, accountInput.getWidth()-4, 200);
        popup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.showAsDropDown(accountInput, 2, -5);// 显示在指定的控件下面

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        accountInput.setText(history.get(position));

        // 选中之后把备注也填进来
        AccountDatabase db = new AccountDatabase(activity);
        db.open();
        String notes = null;// 备注
        try {
            // If the lookup fails, notes stays null and the remark field is cleared.
            notes = db.findByAccount(history.get(position)).remark;// 查询数据库
        } catch (Exception e) {
        }
        db.close();
        remarkInput.setText(notes);
        popup.dismiss();
    }
}
