/*
 * Builds a WhatsApp send link from a full number and a message, then starts it as a view intent
 * aimed at either the regular or the Business package. isPackageInstalled answers whether a
 * package exists by asking the package manager for its info.
 */
package app.ui.whatsapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import java.net.URLEncoder

/**
 * Opens a WhatsApp (or WhatsApp Business) chat with a number that need not be a saved contact.
 */
object WhatsAppLauncher {
    /**
     * Returns false only when the package manager throws NameNotFoundException; flag 0 asks for no
     * extra package details.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openChat(context: Context, fullNumber: String, message: String, useWhatsApp: Boolean) {
        // Only the message is URL-encoded, so "Hello & bye" becomes Hello+%26+bye. fullNumber is
        // appended as is, so callers pass digits that already include the country code, e.g.
        // 12015550123.
        val link = "https://api.whatsapp.com/send?phone=" + fullNumber +
            "&text=" + URLEncoder.encode(message, "UTF-8")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // true picks com.whatsapp and false picks com.whatsapp.w4b. With the package set,
        // startActivity throws ActivityNotFoundException when that package has no matching
        // activity.
        intent.setPackage(if (useWhatsApp) "com.whatsapp" else "com.whatsapp.w4b")
        context.startActivity(intent)
    }
}
