/*
 * An admin menu screen that lists two fixed rows in a RecyclerView, and tapping a row starts one
 * of two admin activities. The data-binding layout is inflated in onCreate, and the inner Adapter
 * is attached there. The Adapter maps each row position to a label and a click handler, and the
 * handlers are the activity's own onClick methods.
 */
package kr.co.hs.securefile.ui.admin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import kr.co.hs.securefile.Act
import kr.co.hs.securefile.R
import kr.co.hs.securefile.databinding.ActivityAdminMainBinding
import kr.co.hs.securefile.databinding.ItemAdminMainBinding

class AdminMainActivity : Act() {

    lateinit var binding: ActivityAdminMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_admin_main)

        // Adapter is an inner class so its rows can call the activity's click methods and
        // getString directly.
        binding.recyclerView.adapter = Adapter()
    }

    fun onClickDisableLockSettings() {
        startActivity(Intent(this, AdminDisableLockSettingsActivity::class.java))
    }

    fun onClickDisableLockForSupportCode() {
        startActivity(Intent(this, AdminDisableLockForSupportActivity::class.java))
    }

    inner class Adapter: RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemAdminMainBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Each branch sets both the label and the listener, so a recycled holder is fully
            // rebound; a position above 1 would get neither.
            when(position) {
                0 -> {
                    holder.binding.label = getString(R.string.AdminMenuLabelDisableAppLock)
                    holder.binding.root.setOnClickListener { onClickDisableLockSettings() }
                }

                1 -> {
                    // Unlike row 0, this label is a literal in the code rather than a string
                    // resource.
                    holder.binding.label = "코드로 잠금 해제"
                    holder.binding.root.setOnClickListener { onClickDisableLockForSupportCode() }
                }
            }
        }

        override fun getItemCount(): Int {
            // The count must match the number of positions handled in onBindViewHolder.
            return 2
        }

        inner class Holder(val binding: ItemAdminMainBinding): RecyclerView.ViewHolder(binding.root)

    }

}
