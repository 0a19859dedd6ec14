package unnamed;

import com.obvovan.sdk.lmprinter.MediaInfo;

/** Media types reported under another name: 1 is "QLInfinite", 2 is "QLDieCut"; 0 keeps the enum name. */
public final class MediaWhenMappings {
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType =
            new int[MediaInfo.MediaType.values().length];

    static {
        $SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[MediaInfo.MediaType.ContinuousRoll.ordinal()] = 1;
        $SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[MediaInfo.MediaType.DieCutLabels.ordinal()] = 2;
    }

    private MediaWhenMappings() {
    }
}
