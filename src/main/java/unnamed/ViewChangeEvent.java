/*
 * React Native event with two forms chosen by the constructor: variant 0 reports a content size
 * and variant 1 reports a text selection. createEventData and getEventName branch on the same
 * variant, so each form's payload stays paired with its name.
 */
package unnamed;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMapBuilder;
import com.facebook.react.bridge.WritableMap;

public final class ViewChangeEvent
extends Event {
   public final int variant;
   public final int first;
   public final int second;

   public ViewChangeEvent(int viewTag, int width, int height) {
      // Uses -1 as the surface id, since this form takes none.
      super(-1, viewTag);
      this.variant = 0;
      this.first = width;
      this.second = height;
   }

   public ViewChangeEvent(int surfaceId, int viewTag, int start, int end) {
      super(surfaceId, viewTag);
      this.variant = 1;
      this.first = start;
      this.second = end;
   }

   @Override
   public final WritableMap createEventData() {
      int variant = this.variant;
      int second = this.second;
      int first = this.first;
      WritableMap sizeData;
      WritableMap selectionData;
      switch (variant) {
         case 0:
            sizeData = Arguments.createMap();
            // Converted from pixels with PixelConverter.toDip, while the start and end values
            // below are sent unconverted.
            sizeData.putDouble("width", PixelConverter.toDip(first));
            sizeData.putDouble("height", PixelConverter.toDip(second));
            return sizeData;
         default:
            // Wraps start and end in a nested selection map, as in {selection: {start: 2, end:
            // 5}}.
            WritableMap selection = Arguments.createMap();
            ReadableMapBuilder builder = new ReadableMapBuilder(selection);
            builder.put("start", first);
            builder.put("end", second);
            selectionData = Arguments.createMap();
            selectionData.putMap("selection", selection);
            return selectionData;
      }
   }

   @Override
   public final String getEventName() {
      switch (this.variant) {
         case 0:
            return "topContentSizeChange";
         default:
            return "topSelectionChange";
      }
   }
}
