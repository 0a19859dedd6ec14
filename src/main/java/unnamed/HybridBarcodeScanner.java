/*
 * Adapts one scan result to the HybridBarcodeSpec interface. It turns Android geometry into the
 * spec's Rect and Point types, and the barcode's integer format and value-type codes into enums.
 * Every getter reads the ScanResult passed in, except raw bytes, which come from a DeferredValue
 * set up in the constructor around a DispatchTask2 bound to this scanner.
 */
package unnamed;

import com.jalderix.nitro.camera.barcodescanner.BarcodeFormat;
import com.jalderix.nitro.camera.barcodescanner.BarcodeValueType;
import com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec;
import com.jalderix.nitro.camera.barcodescanner.Point;
import com.jalderix.nitro.camera.barcodescanner.Rect;
import com.jalderix.nitro.core.ArrayBuffer;

import java.util.ArrayList;
import java.util.Collection;

public final class HybridBarcodeScanner extends HybridBarcodeSpec {
    public final DeferredValue rawBytes;
    public final ScanResult scanResult;

    public HybridBarcodeScanner(ScanResult scanResult) {
        this.scanResult = scanResult;
        // The DispatchTask2 gets the code 8 and this scanner, and the DeferredValue wrapping it is
        // created once per scanner.
        DispatchTask2 dispatchTask2 = new DispatchTask2(8, this);
        this.rawBytes = new DeferredValue(dispatchTask2);
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final Rect getBoundingBox() {
        android.graphics.Rect rect = this.scanResult.boundingBox;
        // Copies the four edges of the Android box; a missing box yields an all-zero Rect, never
        // null.
        if (rect != null) {
            return new Rect(rect.left, rect.right, rect.top, rect.bottom);
        }
        return new Rect(0.0d, 0.0d, 0.0d, 0.0d);
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final Point[] getCornerPoints() {
        android.graphics.Point[] points = this.scanResult.cornerPoints;
        if (points == null) {
            // A missing corner array yields an empty array rather than null.
            return new Point[0];
        }
        // Each Android point becomes a spec Point with the same x and y, in the input order.
        Collection nitroPoints = new ArrayList(points.length);
        for (android.graphics.Point point : points) {
            nitroPoints.add(new Point(point.x, point.y));
        }
        return (Point[]) nitroPoints.toArray(new Point[0]);
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final String getDisplayValue() {
        // Display and raw values pass straight through from the barcode, with no null handling
        // here.
        return this.scanResult.barcode.getDisplayValue();
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final BarcodeFormat getFormat() {
        final int formatValue = this.scanResult.barcode.getFormat();
        // Codes above 4096 and the code 0 fold to -1 and map to UNKNOWN. Each known format is a
        // single bit, so 256 gives QR_CODE, while a code that is not listed, such as 3, falls to
        // the default and is also UNKNOWN.
        int rawFormat = formatValue > 4096 || formatValue == 0 ? -1 : formatValue;
        switch (rawFormat) {
            case -1:
                return BarcodeFormat.UNKNOWN;
            case 1:
                return BarcodeFormat.CODE_128;
            case 2:
                return BarcodeFormat.CODE_39;
            case 4:
                return BarcodeFormat.CODE_93;
            case 8:
                return BarcodeFormat.CODABAR;
            case 16:
                return BarcodeFormat.DATA_MATRIX;
            case 32:
                return BarcodeFormat.EAN_13;
            case 64:
                return BarcodeFormat.EAN_8;
            case 128:
                return BarcodeFormat.ITF;
            case 256:
                return BarcodeFormat.QR_CODE;
            case 512:
                return BarcodeFormat.UPC_A;
            case 1024:
                return BarcodeFormat.UPC_E;
            case 2048:
                return BarcodeFormat.PDF_417;
            case 4096:
                return BarcodeFormat.AZTEC;
            default:
                return BarcodeFormat.UNKNOWN;
        }
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final ArrayBuffer getRawBytes() {
        // Returns the value held by the DeferredValue created in the constructor, cast to
        // ArrayBuffer.
        return (ArrayBuffer) this.rawBytes.getValue();
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final String getRawValue() {
        return this.scanResult.barcode.getRawValue();
    }

    @Override // com.jalderix.nitro.camera.barcodescanner.HybridBarcodeSpec
    public final BarcodeValueType getValueType() {
        int valueType = this.scanResult.barcode.getValueType();
        // Codes 0 through 12 map one to one onto enum entries; anything else, including negatives,
        // becomes UNKNOWN.
        switch (valueType) {
            case 0:
                return BarcodeValueType.UNKNOWN;
            case 1:
                return BarcodeValueType.CONTACT_INFO;
            case 2:
                return BarcodeValueType.EMAIL;
            case 3:
                return BarcodeValueType.ISBN;
            case 4:
                return BarcodeValueType.PHONE;
            case 5:
                return BarcodeValueType.PRODUCT;
            case 6:
                return BarcodeValueType.SMS;
            case 7:
                return BarcodeValueType.TEXT;
            case 8:
                return BarcodeValueType.URL;
            case 9:
                return BarcodeValueType.WIFI;
            case 10:
                return BarcodeValueType.GEO;
            case 11:
                return BarcodeValueType.CALENDAR_EVENT;
            case 12:
                return BarcodeValueType.DRIVER_LICENSE;
            default:
                return BarcodeValueType.UNKNOWN;
        }
    }
}
