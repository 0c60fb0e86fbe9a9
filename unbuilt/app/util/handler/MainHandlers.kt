package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import app.util.handler.a_2

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Builds a context for the main looper up front; any failure is ignored.
        runCatching { a_2(createHandler(Looper.getMainLooper(), true)) }.getOrNull()
    }

    // Creates an asynchronous Handler where the platform allows it, otherwise a plain one.
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Asynchronous handlers are only attempted on JELLY_BEAN and above.
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= 28) {
                // API 28 exposes the static createAsync, so it is invoked with a null receiver.
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return method.invoke(null, looper) as Handler
            }

            // Below 28, the constructor taking an async flag is looked up. If it is absent, a
            // plain synchronous Handler is returned.
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    java.lang.Boolean.TYPE
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }

            return constructor.newInstance(looper, null, true)
        }

        return Handler(looper)
    }
}
