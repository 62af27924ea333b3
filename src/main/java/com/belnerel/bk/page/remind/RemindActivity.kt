/*
 * Empty screen that inherits all its behaviour from BaseActivity.
 */
package com.belnerel.bk.page.remind

import com.belnerel.bk.page.BaseActivity

class RemindActivity : BaseActivity()
