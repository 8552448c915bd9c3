/*
 * Tests of the record-table adapter. One table is created, filled, read, updated and pruned, and
 * creating a table twice must throw.
 */
package com.belmelia.xdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseAdapterTest {

    @Test
    public void storesUpdatesAndDeletesRecordRows() {
        MyDataBaseAdapter records = new MyDataBaseAdapter(RuntimeEnvironment.getApplication());
        records.open();
        records.createTable("7");
        // The second argument is the row's key, and fetchData, updateData and deleteData look rows
        // up by it. For example, key 2 returns its seventh value, 27, in KEY_FYPOS1.
        assertTrue(records.insertData("7", 1, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, "t1", "s1") > 0);
        records.insertData("7", 2, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, "t2", "s2");

        Cursor row = records.fetchData("7", 2);
        assertEquals(27, row.getInt(row.getColumnIndex(MyDataBaseAdapter.KEY_FYPOS1)));
        assertEquals("t2", row.getString(row.getColumnIndex(MyDataBaseAdapter.KEY_TIME)));

        assertTrue(records.updateData("7", 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "t3", "s3"));
        row = records.fetchData("7", 2);
        assertEquals("s3", row.getString(row.getColumnIndex(MyDataBaseAdapter.KEY_SIZE)));
        // An update or delete that matches no row returns false, so key 9 and a second delete of
        // key 1 both fail.
        assertFalse(records.updateData("7", 9, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, "t", "s"));

        assertTrue(records.deleteData("7", 1));
        assertFalse(records.deleteData("7", 1));
        assertEquals(1, records.fetchAllData("7").getCount());
        // After the delete, a lookup of key 1 gives an empty cursor rather than an error.
        assertEquals(0, records.fetchData("7", 1).getCount());
        records.close();
    }

    @Test(expected = SQLException.class)
    public void createTableRefusesAnExistingName() {
        MyDataBaseAdapter records = new MyDataBaseAdapter(RuntimeEnvironment.getApplication());
        records.open();
        records.createTable("1");
        records.createTable("1");
    }
}
