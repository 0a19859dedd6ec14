/*
 * Probes the device's decoders through MediaCodecList and reports, for each codec name, whether a
 * usable decoder exists and the largest width and height it accepts. readIntLittleEndian is a
 * separate helper that reads four-byte integers from a byte array.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public abstract class VideoCodecSupport {
    /**
     * Both maps use ids 1 to 5; each id maps to the MIME type searched for and to the name used as
     * a key in the results.
     */
    public static final Map mimeTypesByCodec = PairMapBuilder.of(new Pair(1, "video/avc"), new Pair(2, "video/hevc"), new Pair(3, "video/av01"), new Pair(4, "video/x-vnd.on2.vp9"), new Pair(5, "video/x-vnd.on2.vp8"));
    public static final Map codecNamesById = PairMapBuilder.of(new Pair(1, "h264"), new Pair(2, "h265"), new Pair(3, "av1"), new Pair(4, "vp9"), new Pair(5, "vp8"));

    public static Map getCodecSupport() {
        HashMap supported = new HashMap();
        HashMap limits = new HashMap();
        try {
            // Passing 0 selects MediaCodecList.REGULAR_CODECS, so only codecs suitable for normal
            // playback are listed.
            ArrayIterator it = ArrayIterators.iterate(new MediaCodecList(0).getCodecInfos());
            while (it.hasNext()) {
                MediaCodecInfo mediaCodecInfo = (MediaCodecInfo) it.next();
                // Encoders are skipped, so only decoders count toward support.
                if (!mediaCodecInfo.isEncoder()) {
                    boolean hardwareAccelerated;
                    // Older releases lack isHardwareAccelerated, so the check falls back to the
                    // codec's lowercased name.
                    if (Build.VERSION.SDK_INT >= 29) {
                        hardwareAccelerated = mediaCodecInfo.isHardwareAccelerated();
                    } else {
                        String name = mediaCodecInfo.getName();
                        name.getClass();
                        String lowerCase = name.toLowerCase(Locale.ROOT);
                        lowerCase.getClass();
                        // Software codecs shipped with the platform
                        hardwareAccelerated = !(StringSearch.startsWith(lowerCase, "omx.google.", false) || StringSearch.startsWith(lowerCase, "c2.android.", false));
                    }
                    // For each known MIME type the decoder's supported types are scanned; every
                    // break below ends the scan for that MIME type only and moves on to the next
                    // one.
                    for (Map.Entry next : (Set<Map.Entry>) mimeTypesByCodec.entrySet()) {
                        int codecId = ((Number) next.getKey()).intValue();
                        String mimeType = (String) next.getValue();
                        String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                        supportedTypes.getClass();
                        int length = supportedTypes.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                break;
                            } else if (StringSearch.textEquals(supportedTypes[index], mimeType)) {
                                String codecName = (String) codecNamesById.get(Integer.valueOf(codecId));
                                if (codecName == null) {
                                    break;
                                } else if (!hardwareAccelerated && codecId != 1) {
                                    break;
                                } else {
                                    // Support is recorded before capabilities are read, so a later
                                    // exception still leaves the codec marked as supported.
                                    supported.put(codecName, Boolean.TRUE);
                                    try {
                                        MediaCodecInfo.VideoCapabilities videoCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities();
                                        if (videoCapabilities == null) {
                                            break;
                                        }
                                        int width = videoCapabilities.getSupportedWidths().getUpper().intValue();
                                        int height = videoCapabilities.getSupportedHeights().getUpper().intValue();
                                        List list = (List) limits.get(codecName);
                                        // Keep only the largest resolution seen for each codec
                                        if (list != null && width * height <= ((Number) list.get(0)).intValue() * ((Number) list.get(1)).intValue()) {
                                            break;
                                        }
                                        limits.put(codecName, ListHelper.listOf(new Integer[]{Integer.valueOf(width), Integer.valueOf(height)}));
                                        break;
                                    } catch (Exception unused) {
                                        break;
                                    }
                                }
                            } else {
                                index++;
                            }
                        }
                    }
                }
            }
        } catch (Exception unused2) {
        }
        // A failure while listing codecs ends probing early, and this result reflects whatever was
        // gathered until then. Missing entries become false, vp8 is always reported false even
        // when a vp8 decoder was found, and limits may still hold a vp8 entry.
        return PairMapBuilder.of(new Pair("codecs", PairMapBuilder.of(new Pair("h264", Objects2.equal(supported.get("h264"), Boolean.TRUE)), new Pair("h265", Objects2.equal(supported.get("h265"), Boolean.TRUE)), new Pair("av1", Objects2.equal(supported.get("av1"), Boolean.TRUE)), new Pair("vp9", Objects2.equal(supported.get("vp9"), Boolean.TRUE)), new Pair("vp8", Boolean.FALSE))), new Pair("limits", limits));
    }

    public static int readIntLittleEndian(int offset, byte[] bytes) {
        bytes.getClass();
        // Bytes offset to offset+3 are combined low byte first, each masked with 255 to stop sign
        // extension; bytes {1,2,3,4} give 0x04030201. An array too short for offset+3 throws
        // ArrayIndexOutOfBoundsException.
        return ((bytes[offset + 3] & 255) << 24) | ((bytes[offset + 2] & 255) << 16) | (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8);
    }
}
