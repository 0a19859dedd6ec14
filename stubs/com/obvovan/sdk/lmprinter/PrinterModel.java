// Stand-in for the label-printer SDK (lmprinter), which no registry serves: the models it knows.
package com.obvovan.sdk.lmprinter;

/** Printer models, SERIES_MODEL[_DPI]; code is the model byte of the printer's 32-byte status record. */
public enum PrinterModel {
    QL_800(0x38),
    QL_810W(0x39),
    QL_820NWB(0x41),
    QL_1110NWB(0x44),
    PT_P710BT(0x76),
    PT_P750W(0x68),
    PT_P900W(0x69),
    TD_2350D_300(0x93),
    TD_4550DNWB(0x92),
    RJ_4250WB(0x87),
    PJ_763MFi(0x58),
    MW_260MFi(0x30);

    public final int code;

    PrinterModel(int code) {
        this.code = code;
    }

    public static PrinterModel fromCode(int code) {
        for (PrinterModel model : values()) {
            if (model.code == code) {
                return model;
            }
        }
        return null;
    }
}
