package com.zenmetec.traveler.shell

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.MyLocationManager
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.manager.LoginManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the shell and common tests share. */
object ShellKit {
    /** Logs [user] in through the login API, keeping the token as the login screen does. */
    fun login(user: String = "traveler01") {
        val dto = MineApi.login(hashMapOf("grant_type" to "password", "username" to user, "password" to "123456", "scope" to "read write")).blockingFirst()
        InfoManager.saveLoginState(true)
        LoginManager.saveToken(dto.token_type + " " + dto.access_token)
    }

    /** Lets the app locate, as a new process: the location permissions, and a fix near Hangzhou's West Lake. */
    fun allowLocation() {
        MyLocationManager.isInitLocation = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty("tencent.location", "30.2741,120.1551")
    }

    fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the screen [intent] names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> controller(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

    fun <T : Activity> open(intent: Intent): T = controller<T>(intent).get()
}

/** The texts of the shown text views under this view. */
fun View.texts(): List<String> = when {
    !isShown -> emptyList()
    this is TextView -> listOfNotNull(text.toString().takeIf { it.isNotBlank() })
    this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The row (a direct child) of this list that shows [text]. */
fun android.view.ViewGroup.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { text in it.texts() }
