/*
 * Barcode scanning screen; all its behaviour is inherited from CaptureActivity.
 */
package com.xc.app.one_seven_two.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScannerActivity extends CaptureActivity {
}
