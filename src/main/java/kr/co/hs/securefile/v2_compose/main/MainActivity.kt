/*
 * Shows a file browser for external storage and routes user actions to MainViewModel. Composables
 * render the top bar and file list from State values, and clicks in them call back into the view
 * model. onCreate mirrors the view model's LiveData into the activity's fields, builds the
 * navigation host, and then seeds the starting directory. Each directory change checks storage
 * permission. It either loads the file list directly or asks for permission, and a grant reloads
 * the list through permissionStorageResult. Back presses step out of secure mode first, then up
 * one directory, and only then leave the activity.
 */
package kr.co.hs.securefile.v2_compose.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import kr.co.hs.securefile.R
import kr.co.hs.securefile.v2_compose.Act
import kr.co.hs.securefile.v2_compose.model.FileModel
import kr.co.hs.securefile.v2_compose.settings.SettingsActivity

class MainActivity : Act() {

    /**
     * Assigned in onCreate before any observer or composable uses it, so touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel

    /**
     * Mirrors the view model's isSecureMode LiveData so onBackPressed can branch on it without
     * reading LiveData.
     */
    private var isSecureMode: Boolean = false
    /**
     * Holds the most recent directory value delivered by the view model's directory observer.
     */
    private var directory: String? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED. The list is loaded only when both the write and read
     * entries are present and true; a missing entry or any denial leaves the list unchanged.
     */
    private val permissionStorageResult = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        it[Manifest.permission.WRITE_EXTERNAL_STORAGE]?.let { writeStorage ->
            if (writeStorage) {
                it[Manifest.permission.READ_EXTERNAL_STORAGE]?.let { readStorage ->
                    if (readStorage) {
                        viewModel.initFileList()
                    }
                }
            }
        }
    }

    /**
     * Builds one fake FileModel stamped with the current time and renders it through Root with no
     * click handler, so the list and top bar can be shown without storage access.
     */
    @Composable
    fun SampleRoot() {

        val sampleSecureMode = remember {
            mutableStateOf(false)
        }

        // Recreated on every recomposition, but the remember below keeps the first instance, so
        // later copies are discarded.
        val sampleFiles = ArrayList<FileModel>()
        sampleFiles.add(FileModel(
            "Display Name",
                System.currentTimeMillis()
            ))

        val sampleFileList = remember {
            mutableStateOf(sampleFiles)
        }

        Root(sampleSecureMode, sampleFileList, null)
    }

    /**
     * Lays out the theme and scaffold, placing TopBar in the top slot and FileListView in the
     * content slot. Both read the same State objects, so a change to secure mode or to the file
     * list recomposes only the parts that read it.
     */
    @Preview
    @Composable
    fun Root(secureModeState: State<Boolean>, fileListState: State<List<FileModel>>, onFileModelClick: ((FileModel) -> Unit)? = null, onClickSettings: (() -> Unit)? = null) {
        SecureFileTheme {
            Scaffold(
                topBar = {
                    TopBar(secureModeState)
                },
                content = {

                    FileListView(fileListState, onFileModelClick)

                }
            )
        }
    }

    /**
     * Shows the back button as the navigation icon only while secure mode is on. When secure mode
     * is off it passes null, so the bar shows no navigation slot at all.
     */
    @Composable
    fun TopBar(secureModeState: State<Boolean>) {
        TopAppBar(
            title = {
                Text(text = stringResource(id = R.string.app_name))
            },
            navigationIcon = if (secureModeState.value) {
                {
                    TopBarBackButton()
                }
            } else null,
            actions = {
                TopBarActionToggleSecureFolder(secureModeState)
                TopBarActionMenu()
            },
            elevation = 2.dp
        )
    }

    /**
     * Flipping the toggle does not change secureModeState directly. It asks the view model to
     * change secure mode, and the icon follows once that new value flows back into the State
     * passed in.
     */
    @Composable
    fun TopBarActionToggleSecureFolder(secureModeState: State<Boolean>) {
        IconToggleButton(
            checked = secureModeState.value,
            onCheckedChange = {
                val viewModel: MainViewModel by viewModels()
                viewModel.setSecureMode(it)
            },
            content = {
                Icon(imageVector = if (secureModeState.value) Icons.Default.LockOpen else Icons.Default.Lock, contentDescription = "")
            }
        )
    }

    /**
     * The expanded flag is local, remembered state, so the menu's open or closed status belongs to
     * this composable alone and resets if it leaves composition.
     */
    @Composable
    fun TopBarActionMenu() {

        val (expanded, setExpanded) = remember { mutableStateOf(false) }

        IconToggleButton(
            checked = expanded,
            onCheckedChange = {
                setExpanded(it)
            },
            content = {
                Icon(imageVector = Icons.Default.MoreVert, contentDescription = "")
            }
        )

        DropdownMenu(expanded = expanded, onDismissRequest = { setExpanded(false) }) {
            // Closes the menu before starting SettingsActivity, so the menu is already dismissed
            // if the user comes back. The transition is skipped when the Activity property is
            // null.
            DropdownMenuItem(onClick = {
                setExpanded(false)
                this@MainActivity.Activity?.let {
                    this@MainActivity.transition(SettingsActivity::class.java)
                }
            }) {
                Text(text = "Settings", fontSize = 14.sp)
            }
        }

    }

    /**
     * Clicking a directory first tells the view model to change into its path, then runs the
     * caller's callback, then scrolls one item forward. Files skip the directory step, and a
     * directory with a null path also skips it without error.
     */
    @Composable
    fun FileListView(fileListState: State<List<FileModel>>, onFileModelClick: ((FileModel) -> Unit)?) {

        val state = rememberLazyListState()
        val scope = rememberCoroutineScope()

        LazyColumn(
            state = state,
            content = {
                items(
                    fileListState.value,
                ) {
                    FileItemView(it) {
                        if (it.isDirectory()) {
                            it.path?.let(this@MainActivity.viewModel::changeDirectory)
                        }
                        onFileModelClick?.invoke(it)
                        scope.launch {
                            // Scrolls relative to the current position. For example, if item 3 is
                            // the first visible item, the list jumps so that item 4 is first.
                            state.scrollToItem(state.firstVisibleItemIndex + 1)
                        }
                    }
                }
            }
        )
        // Keyed on the list state, so this runs once when the state is first composed and not
        // again on recomposition. It nudges the list down by 10 pixels.
        LaunchedEffect(state) {
            state.animateScrollBy(10f)
        }
    }

    /**
     * Chooses the folder or unknown icon from the remembered file type. The date line and its
     * spacer appear only when lastModified is greater than zero, so an entry with a zero timestamp
     * shows just its name.
     */
    @Composable
    fun FileItemView(model: FileModel, onClick: () -> Unit) {

        // 1: directory, 0: file
        val fileTypeState = remember(model) { mutableStateOf(if (model.isDirectory()) 1 else 0) }
        // Both states are remembered per model and seeded from it. If a different model later
        // lands at the same position, they are seeded again from the new model.
        val lastModifiedState = remember(model) { mutableStateOf(model.lastModified) }

        Column(
            modifier = Modifier.clickable {
                onClick()
            },
            content = {
                Row(
                    modifier = Modifier.padding(10.dp).fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    content = {

                        if (fileTypeState.value == 1) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_folder),
                                contentDescription = null,
                                modifier = Modifier.size(50.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.drawable.ic_unknown),
                                contentDescription = null,
                                modifier = Modifier.size(50.dp)
                            )
                        }

                        // space margin
                        Spacer(modifier = Modifier.width(10.dp))

                        Column(
                            modifier = Modifier,
                            content = {
                                Text(
                                    text = model.displayName,
                                    fontSize = 14.sp,
                                    color = colorResource(id = R.color.colorBlack)
                                )

                                if (lastModifiedState.value > 0L) {
                                    Spacer(modifier = Modifier.height(2.dp))
                                    Text(
                                        text = model.date.toString(),
                                        fontSize = 12.sp,
                                        color = colorResource(id = R.color.colorGrey700)
                                    )
                                }
                            }
                        )
                    }
                )
            }
        )
    }

    /**
     * Provides a scaffold with a back button in the top bar and an empty content slot.
     */
    @Composable
    fun SettingsRoot() {
        SecureFileTheme {
            Scaffold(
                topBar = {
                    TopBarBackButton()
                },
                content = {

                }
            )
        }
    }

    /**
     * The order of steps matters here. Observers are attached before initDirectory runs, so the
     * directory value it produces reaches the permission check and file loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MainViewModel::class.java]

        viewModel.isSecureMode.observe(this) {
            isSecureMode = it
        }

        viewModel.directory.observe(this) {
            directory = it
            // The callback runs synchronously. Once permission is granted, each later directory
            // change reloads the list right away.
            checkStoragePermission { granted ->
                if (granted) {
                    viewModel.initFileList()
                } else {
                    requestStoragePermission()
                }
            }
        }

        // The navigation graph starts at the "main" route and receives this activity along with
        // the controller that switches between destinations.
        setContent {

            val controller = rememberNavController()

            NavHost(
                controller,
                startDestination = "main",
                builder = MainNavGraph(this, controller)
            )
        }

        viewModel.initDirectory(
            Environment.getExternalStorageDirectory().absolutePath
        )
    }

    /**
     * Below API 23 storage permissions are granted at install time, so the callback reports true
     * without checking. From API 23 on, only the write permission is checked. A null callback
     * makes the call do nothing.
     */
    fun checkStoragePermission(result: ((Boolean) -> Unit)? = null) {
        // Android 6.0 미만 버전은 자동으로 permission 부여됨
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                result?.invoke(true)
            } else {
                result?.invoke(false)
            }
        } else {
            result?.invoke(true)
        }
    }

    /**
     * Asks for read and write together. The answer arrives asynchronously in
     * permissionStorageResult, not as a return value from this method.
     */
    fun requestStoragePermission() {
        permissionStorageResult.launch(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    /**
     * Handles back in order of priority. It leaves secure mode first, then moves to the parent
     * directory while one exists, and falls back to the default behaviour, which normally finishes
     * the activity, only at the top directory.
     */
    override fun onBackPressed() {

        val viewModel: MainViewModel by viewModels()

        if (isSecureMode) {
            viewModel.setSecureMode(false)
        } else if (viewModel.hasParent()) {
            viewModel.changeParentDirectory()
        } else {
            super.onBackPressed()
        }
    }

}
