/*
 * Describes one replacement of a template object's text, chosen either by object name or by index,
 * together with the character encoding for the new value. Each public constructor sets type to
 * match the key it is given, so name only matters for Type.Name and index only for Type.Index.
 * charsetForEncode turns the encode setting into a Java Charset, and the debug getters expose the
 * internal fields. Parceling carries none of the fields, so an instance rebuilt from a Parcel
 * holds the private constructor's defaults.
 */
package com.obvovan.sdk.lmprinter

import android.os.Parcel
import android.os.Parcelable
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 *  テンプレートオブジェクト置き換え指定クラス。
 */
class TemplateObjectReplacer : Parcelable {

    internal var name: String = ""
    internal var value: String = ""
    internal var encode: Encode = Encode.UTF_8
    internal var type: Type = Type.Name
    internal var index: Int = 0

    private constructor()

    /**
     *  名前とバリューを Value で置き換える
     */
    constructor(name: String, value: String, encode: Encode) : this() {
        this.type = Type.Name
        this.name = name
        this.value = value
        this.encode = encode
    }

    /**
     *  Index 置き換えのための、Index と Value のコンストラクタ。
     */
    constructor(index: Int, value: String, encode: Encode) : this() {
        this.type = Type.Index
        this.index = index
        this.value = value
        this.encode = encode
    }


    /**
     *  名前に入れ替え
     *  インデックスに入れ替え
     */
    enum class Type {
        Name,
        Index,
    }

    /**
     *  文字列のエンコード
     */
    enum class Encode(val id: Int) {
        /**
         * id is a fixed numeric code for each encoding, from 0 to 2, kept apart from the enum
         * ordinal.
         */
        UTF_8(0),
        SHIFT_JIS(1),
        GB_18030_2000(2),
    }

    /**
     *  encode に対応する Charset を返す。
     */
    internal fun charsetForEncode(): Charset =
        when (encode) {
            Encode.UTF_8 -> StandardCharsets.UTF_8
            // Charset.forName throws UnsupportedCharsetException when the runtime lacks the named
            // charset, so SHIFT_JIS and GB_18030_2000 depend on platform support while UTF_8 does
            // not.
            Encode.SHIFT_JIS -> Charset.forName("SJIS")
            Encode.GB_18030_2000 -> Charset.forName("GB18030")
        }

    // region for debug
    fun getTypeForDebug(): Type = this.type
    fun getNameForDebug(): String = this.name
    fun getValueForDebug(): String = this.value
    fun getEncodeForDebug(): Encode = this.encode
    fun getIndexForDebug(): Int = this.index
    fun getCharsetForEncodeForDebug(): Charset = this.charsetForEncode()
    // endregion for debug

    // region Parcelable

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 内容は書き込まず、ダミー値のみを書き込む
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateObjectReplacer> = Creator()
    }

    class Creator : Parcelable.Creator<TemplateObjectReplacer> {
        override fun createFromParcel(parcel: Parcel): TemplateObjectReplacer {
            // ダミー値を読み捨て、空のインスタンスを返す
            parcel.readInt()
            return TemplateObjectReplacer()
        }

        override fun newArray(size: Int): Array<TemplateObjectReplacer?> {
            return arrayOfNulls(size)
        }
    }

    // endregion Parcelable

}
