/*
 * Robolectric tests of the record history. setUp writes two numbered record tables and sets
 * RecordTimes to 2. The tests check the listed rows and their sizes, that picking one stores its
 * table number and row count, that listing closes every cursor, and the return menu item's result
 * code.
 */
package com.belmelia.xdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.callenia.app.ActivityList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * Each row's time text is built from the table name and the row index modulo 10. One
     * transaction around all inserts commits them together, which keeps the 20480-row table quick
     * to write.
     */
    private void record(MyDataBaseAdapter records, String table, int rows) {
        records.createTable(table);
        records.mSQLiteDatabase.beginTransaction();
        for (int i = 0; i < rows; i++)
            records.insertData(table, i, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, "2026-06-0" + table + " 10:0" + i % 10 + ":00", null);
        records.mSQLiteDatabase.setTransactionSuccessful();
        records.mSQLiteDatabase.endTransaction();
    }

    @Before
    public void setUp() {
        MyDataBaseAdapter records = new MyDataBaseAdapter(RuntimeEnvironment.getApplication());
        records.open();
        record(records, "1", 3);
        record(records, "2", 20480);
        records.close();
        // With RecordTimes at 2, the list shows tables 1 and 2, one row each, in that order.
        ActivityList.getInstance().RecordTimes = 2;
    }

    @Test
    public void listsEachRecordAndPicksOne() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.recordList);
        assertEquals(2, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("2026-06-01 10:00:00", first.get("timeText"));
        // The size text follows the row count: 3 rows read in KB, 20480 rows in M.
        assertEquals("0.3KB", first.get("sizeText"));
        assertEquals("2.0M", ((Map<?, ?>) list.getAdapter().getItem(1)).get("sizeText"));

        shadowOf(list).performItemClick(1);
        // Position 1 maps to table 2, and its row count, not its position, is kept both in the
        // singleton and in default preferences.
        assertEquals(2, ActivityList.getInstance().nowClickTable);
        assertEquals(20480, ActivityList.getInstance().nowClickTableCount);
        assertEquals(20480, PreferenceManager.getDefaultSharedPreferences(activity).getInt("nowClickTableCount", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listingClosesEachRecordCursor() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        final List<Cursor> cursors = new ArrayList<Cursor>();
        // A replaced adapter needs open() before UpdataAdapter. The subclass records each cursor
        // that fetchAllData hands out, one per table, so all can be checked as closed.
        activity.m_MyDataBaseAdapter = new MyDataBaseAdapter(activity) {
            @Override
            public Cursor fetchAllData(String tablename) {
                Cursor cursor = super.fetchAllData(tablename);
                cursors.add(cursor);
                return cursor;
            }
        };
        activity.m_MyDataBaseAdapter.open();
        activity.UpdataAdapter();
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void returnItemAnswersThree() {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_return);
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
