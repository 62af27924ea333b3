/*
 * Chooses the first screen at launch and finishes itself, so the splash is not left on the back
 * stack. A stored access token leads straight to the main screen. Failing that, a visitor user in
 * the database also leads to main, and only when neither exists does the WeChat login page open.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.page.main.MainActivity
import com.torrizo.bk.R

class SplashActivity : BaseActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        intent.getBooleanExtra("IS_FROM_AD", false)
        // Check auto login
        val accessToken = SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN", "")
        // An empty or missing token falls back to the visitor check.
        if(!TextUtils.isEmpty(accessToken))
        {
            startMain()
        }
        else
        {
            // The visitor lookup is a direct DAO call made inside onCreate.
            val visitor = BkDb.instance.userDao().getVisitorUser()
            if(visitor != null)
            {
                startMain()
            }
            else
            {
                startLogin()
            }
        }
    }

    private fun startLogin()
    {
        startActivity(Intent(this@SplashActivity, LoginByWX::class.java))
        // Finishing means back from the login page does not return here.
        finish()
    }

    fun startMain()
    {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing means back from the main screen does not return here.
        finish()
    }
}
