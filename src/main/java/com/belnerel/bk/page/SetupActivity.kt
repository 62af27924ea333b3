/*
 * Settings screen: sets the toolbar title and opens the account password or about page when the
 * matching row is tapped.
 */
package com.belnerel.bk.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belnerel.bk.util.ToolbarHelper
import com.torrizo.bk.R
import kotlinx.android.synthetic.main.activity_setup.*

class SetupActivity : BaseActivity(), View.OnClickListener
{
    private fun initViews()
    {
        setupToolbar(toolbar)
        ToolbarHelper.setTitle("设置")
        // This activity is the click listener for the three rows; onClick sends each one by view
        // id.
        account_pwd_layout.setOnClickListener(this@SetupActivity)
        remind_layout.setOnClickListener(this@SetupActivity)
        about_us_layout.setOnClickListener(this@SetupActivity)
    }

    override fun onClick(v: View)
    {
        // Each handled row id starts its page; ids not listed here fall through with no action.
        when(v.id)
        {
            R.id.account_pwd_layout -> startActivity(Intent(this@SetupActivity, AccountPwdActivity::class.java))
            R.id.about_us_layout -> startActivity(Intent(this@SetupActivity, AboutUsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
        initViews()
    }
}
