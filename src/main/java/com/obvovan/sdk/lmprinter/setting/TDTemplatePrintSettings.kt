/*
 * Template print settings pairing a fixed printer model with a mutable copy count and peel-label
 * flag.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.PrinterModel

class TDTemplatePrintSettings(
    override val printerModel: PrinterModel
) : ITemplatePrintSettings {

    override var numCopies: Int = 0

    var peelLabel: Boolean = false

    /**
     * Builds a fresh instance for the new model, carrying numCopies and peelLabel over and leaving
     * this one unchanged.
     */
    fun copyWithPrinterModel(printerModel: PrinterModel): TDTemplatePrintSettings {
        return TDTemplatePrintSettings(printerModel = printerModel).also {
            it.numCopies = this@TDTemplatePrintSettings.numCopies
            it.peelLabel = this@TDTemplatePrintSettings.peelLabel
        }
    }
}
