/*
 * Sets up a data-bound screen backed by DisableLockViewModel, shows each message the model posts
 * as a long Snackbar, and gives the model a freshly refreshed Firebase ID token for the signed-in
 * user.
 */
package kr.co.hs.securefile.ui.admin

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.LayoutAdminDisableLockForSupportBinding
import kr.co.hs.securefile.v2.Act

class AdminDisableLockForSupportActivity : Act() {
    lateinit var binding: LayoutAdminDisableLockForSupportBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_admin_disable_lock_for_support)
        binding.lifecycleOwner = this@AdminDisableLockForSupportActivity
        // NewInstanceFactory builds the model with its no-argument constructor, and the instance
        // is kept in this activity's ViewModelStore, so later lookups here return the same object.
        val model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(DisableLockViewModel::class.java)
        model.message.observe(this, Observer<String> { s ->
            Snackbar.make(binding.contentLayout, s, Snackbar.LENGTH_LONG).show()
        })
        binding.setVm(model)
        requestToken()
    }

    private fun requestToken() {
        // With no signed-in user, nothing is requested and the model's token stays unset.
        val user = FirebaseAuth.getInstance().getCurrentUser()
        if (user != null) {
            user.getIdToken(true).addOnSuccessListener { tokenResult ->
                val model = ViewModelProvider(this)
                        .get(DisableLockViewModel::class.java)
                if (tokenResult.getToken() != null)
                    model.token.setValue(tokenResult.getToken())
            }
        }
    }
}
