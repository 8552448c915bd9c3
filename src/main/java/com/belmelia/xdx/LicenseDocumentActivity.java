package com.belmelia.xdx;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

public class LicenseDocumentActivity extends AppCompatActivity {
    private PDFView mPDFView;
    // String resource that names the PDF asset to show
    protected int documentName = R.string.user_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_document);

        this.mPDFView = this.findViewById(R.id.ld_pdf_view_page2);
        // The PDF asset's file name comes from the documentName string resource. Pages scroll
        // vertically without gaps, and double-tap zoom is off.
        this.mPDFView.fromAsset(getString(documentName))
                .enableSwipe(true) // allows to block changing pages using swipe
                .enableDoubletap(false)
                .swipeHorizontal(false)
                .spacing(0) // in dp
                .load();
    }
}
