/*
 * Template print settings pairing a fixed printer model with a mutable copy count.
 */
package com.obvovan.sdk.lmprinter.setting

import com.obvovan.sdk.lmprinter.PrinterModel

class PJTemplatePrintSettings(
    override val printerModel: PrinterModel
) : ITemplatePrintSettings {

    override var numCopies: Int = 0

    /**
     * Builds a fresh instance for the new model, carrying numCopies over and leaving this one
     * unchanged.
     */
    fun copyWithPrinterModel(printerModel: PrinterModel): PJTemplatePrintSettings {
        return PJTemplatePrintSettings(printerModel = printerModel).apply {
            this.numCopies = this@PJTemplatePrintSettings.numCopies
        }
    }
}
