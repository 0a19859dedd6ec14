package com.obvovan.sdk.lmprinter

/**
 * Credential information for a channel.
 *
 */
data class ChannelCredential private constructor (
    /**
     * The password for the printer network setting.
     *
     */
    internal var password: String?,
    /**
     * The type of this setting. Currently, this should be PrinterAdminPassword.
     *
     */
    internal val type: Type
) {

    enum class Type {
        PrinterAdminPassword
    }

    class Builder {
        private var password: String? = null
        private var type = Type.PrinterAdminPassword
        /**
         * Without a password() call the credential is built with a null password and the
         * PrinterAdminPassword type.
         */
        fun build() = ChannelCredential(password, type)
        fun password(password: String) = apply { this.password = password }
        fun type(type: Type) = apply { this.type = type }

        fun getPassword(): String? {
            return password
        }

        fun getType(): Type {
            return type
        }

    }

    companion object {
        /**
         * Shortcut for the only Type there is, with the password set.
         */
        fun printerAdminPassword(password: String): ChannelCredential {
            return Builder().password(password).build()
        }
    }
}
