/*
 * Tables that turn each printer SDK enum constant into a small case number, indexed by the
 * constant's ordinal, so the helper's switches can branch on plain ints. The static block fills
 * all six tables once, when the class is first used. Because it reads ordinals from the enums
 * present at run time, a reordered enum still maps each constant to the same number.
 */
package unnamed;

import com.obvovan.sdk.lmprinter.GetStatusError;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.obvovan.sdk.lmprinter.OpenChannelError;
import com.obvovan.sdk.lmprinter.PrintError;
import com.obvovan.sdk.lmprinter.PrinterSearchError;
import com.obvovan.sdk.lmprinter.PrinterStatus;

/** The case numbers of the printer SDK's enums in BrotherPrinterHelper's switches; 0 is unmapped. */
public final class PrinterWhenMappings {
    /**
     * Each table is sized by values().length, so every ordinal is a valid index, including those
     * of constants the block never lists.
     */
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType =
            new int[MediaInfo.MediaType.values().length];
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$OpenChannelError$ErrorCode =
            new int[OpenChannelError.ErrorCode.values().length];
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$PrintError$ErrorCode =
            new int[PrintError.ErrorCode.values().length];
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$PrinterStatus$ErrorCode =
            new int[PrinterStatus.ErrorCode.values().length];
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$PrinterSearchError$ErrorCode =
            new int[PrinterSearchError.ErrorCode.values().length];
    public static final int[] $SwitchMap$com$brother$sdk$lmprinter$GetStatusError$ErrorCode =
            new int[GetStatusError.ErrorCode.values().length];

    static {
        // 1-6 and 9-11 tape, 7 none, 8 incompatible, 12 roll, 13 die-cut
        MediaInfo.MediaType[] media = {MediaInfo.MediaType.LaminatedTape, MediaInfo.MediaType.NonLaminatedTape,
                MediaInfo.MediaType.FabricTape, MediaInfo.MediaType.HeatShrinkTube,
                MediaInfo.MediaType.HeatShrinkTube31, MediaInfo.MediaType.FLeTape, MediaInfo.MediaType.NoMedia,
                MediaInfo.MediaType.IncompatibleTape, MediaInfo.MediaType.SatinTape,
                MediaInfo.MediaType.FlexibleIDTape, MediaInfo.MediaType.StrongAdhesiveTape,
                MediaInfo.MediaType.ContinuousRoll, MediaInfo.MediaType.DieCutLabels};
        // Numbers follow the list's order as i + 1: LaminatedTape at index 0 gets 1, NoMedia at
        // index 6 gets 7, and DieCutLabels at index 12 gets 13. Inserting a constant mid-list
        // shifts every later number and the switch cases that rely on it.
        for (int i = 0; i < media.length; i++) {
            $SwitchMap$com$brother$sdk$lmprinter$MediaInfo$MediaType[media[i].ordinal()] = i + 1;
        }
        // 1 permission, 2 timeout
        $SwitchMap$com$brother$sdk$lmprinter$OpenChannelError$ErrorCode[OpenChannelError.ErrorCode.PermissionDenied.ordinal()] = 1;
        // Only these two open-channel errors get numbers; any other OpenChannelError code stays 0.
        $SwitchMap$com$brother$sdk$lmprinter$OpenChannelError$ErrorCode[OpenChannelError.ErrorCode.Timeout.ordinal()] = 2;
        // 1 cancelled, 2-5 offline, 6-7 no media, 8 cover, 9-10 busy, 11 battery, 12-18 media,
        // 19-21 model, 22 jam, 23-24 cooling, 25-26 adapter, 27-30 image
        PrintError.ErrorCode[] print = {PrintError.ErrorCode.Canceled, PrintError.ErrorCode.ChannelTimeout,
                PrintError.ErrorCode.ChannelClosed, PrintError.ErrorCode.SendFailed,
                PrintError.ErrorCode.PrinterNotResponding, PrintError.ErrorCode.NoMedia,
                PrintError.ErrorCode.MediaEnded, PrintError.ErrorCode.CoverOpen, PrintError.ErrorCode.PrinterBusy,
                PrintError.ErrorCode.AnotherJobRunning, PrintError.ErrorCode.BatteryLow,
                PrintError.ErrorCode.WrongMedia, PrintError.ErrorCode.WrongLabelSize};
        // The loop assigns 1 to 13 in list order, for example Canceled 1, PrinterNotResponding 5,
        // BatteryLow 11 and WrongLabelSize 13.
        for (int i = 0; i < print.length; i++) {
            $SwitchMap$com$brother$sdk$lmprinter$PrintError$ErrorCode[print[i].ordinal()] = i + 1;
        }
        int[] printRest = $SwitchMap$com$brother$sdk$lmprinter$PrintError$ErrorCode;
        // These six are set one by one to the first number of their group in the comment above,
        // not by position, so growing the list above does not renumber them.
        printRest[PrintError.ErrorCode.UnsupportedModel.ordinal()] = 19;
        printRest[PrintError.ErrorCode.PaperJam.ordinal()] = 22;
        printRest[PrintError.ErrorCode.Overheated.ordinal()] = 23;
        printRest[PrintError.ErrorCode.HighVoltageAdapter.ordinal()] = 25;
        printRest[PrintError.ErrorCode.FilepathNotExist.ordinal()] = 27;
        printRest[PrintError.ErrorCode.ImageFileUnreadable.ordinal()] = 28;
        // 1 no error, 2-12 the listed errors
        PrinterStatus.ErrorCode[] status = {PrinterStatus.ErrorCode.NoError, PrinterStatus.ErrorCode.NoMedia,
                PrinterStatus.ErrorCode.CoverOpen, PrinterStatus.ErrorCode.Busy, PrinterStatus.ErrorCode.PaperJam,
                PrinterStatus.ErrorCode.BatteryEmpty, PrinterStatus.ErrorCode.BatteryTrouble,
                PrinterStatus.ErrorCode.TubeNotDetected, PrinterStatus.ErrorCode.HighVoltageAdapter,
                PrinterStatus.ErrorCode.UnsupportedCharger, PrinterStatus.ErrorCode.MotorSlow,
                PrinterStatus.ErrorCode.IncompatibleAccessory};
        // i + 1 gives NoError 1 and IncompatibleAccessory, the twelfth entry, 12, so even a
        // printer reporting no error gets a non-zero case.
        for (int i = 0; i < status.length; i++) {
            $SwitchMap$com$brother$sdk$lmprinter$PrinterStatus$ErrorCode[status[i].ordinal()] = i + 1;
        }
        // 1-2 not a failure, 3 busy, 4 permission, 5 interface off, 6 unsupported, 7 communication
        PrinterSearchError.ErrorCode[] search = {PrinterSearchError.ErrorCode.NoError,
                PrinterSearchError.ErrorCode.Canceled, PrinterSearchError.ErrorCode.AlreadySearching,
                PrinterSearchError.ErrorCode.PermissionDenied, PrinterSearchError.ErrorCode.InterfaceInactive,
                PrinterSearchError.ErrorCode.InterfaceUnsupported, PrinterSearchError.ErrorCode.CommunicationError};
        // NoError 1 and Canceled 2 come first, making 1 and 2 the outcomes the comment above calls
        // not a failure and 3 to 7 the failures, with CommunicationError last at 7.
        for (int i = 0; i < search.length; i++) {
            $SwitchMap$com$brother$sdk$lmprinter$PrinterSearchError$ErrorCode[search[i].ordinal()] = i + 1;
        }
        // 1 no answer, 2 timeout
        $SwitchMap$com$brother$sdk$lmprinter$GetStatusError$ErrorCode[GetStatusError.ErrorCode.PrinterNotResponding.ordinal()] = 1;
        $SwitchMap$com$brother$sdk$lmprinter$GetStatusError$ErrorCode[GetStatusError.ErrorCode.Timeout.ordinal()] = 2;
    }

    /**
     * Private constructor: the class only holds static tables.
     */
    private PrinterWhenMappings() {
    }
}
