/*
 * Tests BeaconUtils: parsing UUID text into 16 bytes, formatting 16 bytes at an offset back into
 * canonical text, and recordHeard, which reports a tag (uuid, major, minor) at most once per
 * HEARD_WINDOW_MS using a caller-owned map of times.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import org.junit.Test;

public class BeaconUtilsTest {
  private static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

  @Test
  public void uuidsParseWithOrWithoutDashesInEitherCase() {
    byte[] bytes = BeaconUtils.parseUuid(UUID);
    assertEquals((byte) 0xE2, bytes[0]);
    assertEquals((byte) 0xE0, bytes[15]);
    // Lower case, no dashes and surrounding spaces give the same bytes.
    assertArrayEquals(bytes, BeaconUtils.parseUuid(" e2c56db5dffb48d2b060d0f5a71096e0 "));
    // One byte short, so it is rejected.
    assertNull(BeaconUtils.parseUuid("E2C56DB5-DFFB-48D2-B060-D0F5A71096"));
    assertNull(BeaconUtils.parseUuid("X2C56DB5-DFFB-48D2-B060-D0F5A71096E0"));
    assertNull(BeaconUtils.parseUuid(null));
  }

  @Test
  public void uuidIsFormattedFromTheOffset() {
    // The UUID sits at offset 2, after two prefix bytes.
    byte[] payload = new byte[18];
    payload[0] = 2;
    payload[1] = 21;
    System.arraycopy(BeaconUtils.parseUuid(UUID), 0, payload, 2, 16);
    assertEquals(UUID, BeaconUtils.formatUuid(2, payload));
  }

  @Test
  public void aTagIsReportedOncePerWindow() {
    LinkedHashMap<String, Long> heard = new LinkedHashMap<>();
    UuidRecord tag = new UuidRecord(UUID, 1, 7);
    assertTrue(BeaconUtils.recordHeard(heard, tag, 1_000L));
    // One millisecond before the window ends, the tag is still silent.
    assertFalse(BeaconUtils.recordHeard(heard, tag, 1_000L + BeaconUtils.HEARD_WINDOW_MS - 1));
    // Another minor is another tag.
    assertTrue(BeaconUtils.recordHeard(heard, new UuidRecord(UUID, 1, 8), 2_000L));
    // At exactly the window's end, it is reported again.
    assertTrue(BeaconUtils.recordHeard(heard, tag, 1_000L + BeaconUtils.HEARD_WINDOW_MS));
    // A time recorded ahead of the clock does not silence the tag for ever.
    heard.put(UUID + ":2:1", 9_999_999_999L);
    assertTrue(BeaconUtils.recordHeard(heard, new UuidRecord(UUID, 2, 1), 5_000_000L));
  }
}
