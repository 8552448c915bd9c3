/*
 * Plain JUnit tests of the ExtApi helpers: int and byte conversion, saving bytes to a file, the
 * date text, and text encoding.
 */
package com.callenia.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class ExtApiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void intAndLittleEndianBytesInvertEachOther() {
        byte[] bytes = { (byte) 0x78, (byte) 0xF6, (byte) 0x80, (byte) 0xFF };
        // Byte 0 is the lowest: 0x78, 0xF6, 0x80, 0xFF read as 0xFF80F678, a negative int. Sign
        // extension of a byte must not leak into the higher bytes.
        assertEquals(0xFF80F678, ExtApi.bytesToInt(bytes));
        assertArrayEquals(bytes, ExtApi.intToByte(0xFF80F678));
        assertEquals(0x12345678, ExtApi.bytesToInt(ExtApi.intToByte(0x12345678)));
    }

    @Test
    public void savesBytesDatesAndDecodesNothingFromNothing() throws Exception {
        File file = ExtApi.SaveBytesToFile(new byte[] { 1, 2, (byte) 0xFE }, new File(folder.getRoot(), "sonar.bin").getPath());
        assertArrayEquals(new byte[] { 1, 2, (byte) 0xFE }, Files.readAllBytes(file.toPath()));
        assertTrue(ExtApi.getStringDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertNull(ExtApi.Bytes2Bitmap(new byte[0]));
    }

    @Test
    public void failedSaveReturnsNoFile() {
        // A missing parent folder makes the save fail, reported as null rather than an exception.
        assertNull(ExtApi.SaveBytesToFile(new byte[] { 1 }, new File(folder.getRoot(), "missing/sonar.bin").getPath()));
    }

    @Test
    public void chineseTextSurvivesTheGbkConversion() {
        // Text mixing non-ASCII and ASCII characters must come back unchanged after the
        // conversion.
        assertEquals("\u58f0\u7eb3 sonar", ExtApi.utf8toGbk("\u58f0\u7eb3 sonar"));
    }
}
