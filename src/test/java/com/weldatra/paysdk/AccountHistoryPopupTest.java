/*
 * Tests the drop-down of saved accounts. setUp wires the popup's activity and two inputs by hand,
 * each test seeds AccountDatabase, and the shown ListView is found by walking every window root
 * view, since the popup lives in its own window. The tests check newest-first order, that picking
 * a row fills account and remark and closes the popup, that deleting rows updates both the list
 * and the database, and that an empty table shows no popup.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.paysdk.a.history.AccountHistoryPopup;
import com.weldatra.paysdk.database.AccountDatabase;
import com.weldatra.paysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryPopupTest {

    private Activity activity;
    private AccountHistoryPopup history;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        history = new AccountHistoryPopup();
        // The popup's fields are set directly, so no layout is inflated for them.
        history.activity = activity;
        history.accountInput = new EditText(activity);
        history.remarkInput = new EditText(activity);
        // Making the account input the content view attaches it to a window before showDropDown
        // runs.
        activity.setContentView(history.accountInput);
    }

    /**
     * Arguments come in pairs, account then remark, saved in the order given; an odd count reads
     * past the array end and throws.
     */
    private void save(String... accountsAndRemarks) {
        AccountDatabase db = new AccountDatabase(activity);
        db.open();
        for (int i = 0; i < accountsAndRemarks.length; i += 2) {
            db.save(accountsAndRemarks[i], accountsAndRemarks[i + 1]);
        }
        db.close();
    }

    /** The drop-down's list while the popup shows, else null. */
    private static ListView shownList() {
        // The popup has its own window, so every root known to WindowManagerGlobal is searched,
        // not only the activity's.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = findList(root);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The loop condition doubles as the type check, so a plain View ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    private View row(ListView list, int position) {
        // A null convertView asks the adapter for a freshly built row, which the id lookups below
        // then search.
        return list.getAdapter().getView(position, null, list);
    }

    private View deleteButton(View row) {
        // The id is resolved by name at run time; if ib_delete no longer exists the lookup id is 0
        // and findViewById returns null.
        return row.findViewById(ResourceUtil.getResourceId(activity, "id", "ib_delete"));
    }

    @Test
    public void pickingASavedAccountFillsItAndItsRemark() {
        save("alice", "大号", "bob", "小号", "carol", "测试");
        history.showDropDown();
        ListView list = shownList();
        // Saved as alice, bob, carol, the rows come back newest first.
        assertEquals(Arrays.asList("carol", "bob", "alice"), items(list));
        // tv_number holds the account text of a row.
        TextView number = row(list, 0).findViewById(ResourceUtil.getResourceId(activity, "id", "tv_number"));
        assertEquals("carol", number.getText().toString());

        // Clicking row 1, which is bob, must copy its account and remark into the two inputs and
        // dismiss the popup.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("bob", history.accountInput.getText().toString());
        assertEquals("小号", history.remarkInput.getText().toString());
        assertNull(shownList());

        history.showDropDown();
        // Reopening shows the same three rows in the same order, so picking neither removes nor
        // reorders an entry.
        assertEquals(Arrays.asList("carol", "bob", "alice"), items(shownList()));
    }

    @Test
    public void deletingRowsRemovesThemAndTheLastClosesThePopup() {
        save("alice", "大号", "bob", "小号");
        history.showDropDown();
        ListView list = shownList();

        // Row 0 is bob, the newer entry; deleting it updates the adapter in place while the same
        // popup stays shown.
        deleteButton(row(list, 0)).performClick();
        assertEquals(Arrays.asList("alice"), items(list));
        assertEquals(list, shownList());
        AccountDatabase db = new AccountDatabase(activity);
        db.open();
        // The delete also reaches the database: bob is gone and only one row is left.
        assertNull(db.findByAccount("bob"));
        assertEquals(1, db.queryAll().size());

        deleteButton(row(list, 0)).performClick();
        // Deleting the last row empties the table and also dismisses the popup.
        assertTrue(db.queryAll().isEmpty());
        db.close();
        assertNull(shownList());
    }

    @Test
    public void noSavedAccountShowsNoPopup() {
        history.showDropDown();
        // With no saved account, showDropDown shows no window at all rather than an empty list.
        assertNull(shownList());
    }
}
