/*
 * Renders a priority-settings screen in Compose: a header, a master switch and, while that switch
 * is on, a scrolling list of scheduled priorities and prioritized devices. The three built-in
 * modes are looked up by name in the scheduled list, and all other entries are shown as custom
 * priorities. Every user action goes out through the callback parameters, so the screen only shows
 * what the caller passes back in. The swipe index is shared by every device row's SwipeDeleteList,
 * so opening one row closes the others. Tapping the background or deleting a device clears it.
 * ContentItemDelete supplies the tappable icon that sits in the panel each row reveals.
 */
package networkui.recompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import networkui.R
import common.R as CommonR
import designsystem.R as DesignR
import actionbutton.ActionButton
import actionbutton.ButtonBadge
import actionbutton.ButtonKind
import badge.BadgeType
import banner.StatusBanner as OfflineBanner
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import app.ui.component.IconPlacement as IconPosition
import divider.AppDivider
import divider.DividerType
import header.HeaderNavigationType
import header.PageHeader
import listitem.AppListItem
import listitem.ItemDividerState
import listitem.ListContentType
import listitem.ListItemData
import listitem.ListTrailingType
import app.device.model.PriorityDeviceWithStatus as PriorityDevice
import app.ui.modifier.blockInteraction
import navigation.BottomNavBar
import navigation.BottomNavItem
import app.ui.loader.IndeterministicLoader
import status.ConnectionStatus
import app.theme.AppDimens as AppStyle
import app.theme.LocalAppColors
import theme.appFontFamily as captionFontFamily
import trailing.TrailingButtonStyle
import app.notification.toDpOffset
import app.qos2.MyPrioritiesFormState as MyPriorityState

/**
 * Each scheduled priority Triple is read as (name, schedule text, id): the name is matched against
 * the built-in mode names and used as a title, the schedule text is appended to the subtitle, and
 * the id is passed to the toggle callbacks. The only mutable UI value this composable creates for
 * its content is swipedItemIndex; switch states come from isPriorityEnabled and myPriorityState.
 */
@Composable
fun MyPriorityUi(
	deviceList: List<PriorityDevice>,
	scheduledPrioritiesList: List<Triple<String, String, String>>,
	isPriorityEnabled: Boolean,
	customPriorityCount: Int = 0,
	deviceSectionDescription: String = "",
	myPriorityState: MyPriorityState,
	isLoading: Boolean = false,
	showStatusBanner: Boolean = false,
	isNetworkDown: Boolean = false,
	onBottomNavClick: (BottomNavItem) -> Unit = {},
	onPriorityToggle: (Boolean) -> Unit = {},
	onWorkModeToggle: (Boolean, String?, String?) -> Unit = { _, _, _ -> },
	onEntertainmentModeToggle: (Boolean, String?, String?) -> Unit = { _, _, _ -> },
	onGamerModeToggle: (Boolean, String?, String?) -> Unit = { _, _, _ -> },
	onCustomPriorityToggle: (Boolean, Triple<String, String, String>) -> Unit = { _, _ -> },
	onWorkModeEdit: (Triple<String, String, String>?) -> Unit = {},
	onGamerModeEdit: (Triple<String, String, String>?) -> Unit = {},
	onEntertainmentModeEdit: (Triple<String, String, String>?) -> Unit = {},
	onCustomPriorityEdit: (Triple<String, String, String>) -> Unit = {},
	onDefaultPriorityClick: () -> Unit = {},
	onAddScheduleClick: () -> Unit = {},
	onAddDeviceClick: () -> Unit = {},
	onBackClick: () -> Unit = {},
	onRemoveDevice: (PriorityDevice) -> Unit,
) {
	// Index of the device row that is currently swiped open
	val swipedItemIndex = remember { mutableStateOf<Int?>(null) }
	// Matches the background colour applied below, so the Scaffold container and the content box
	// show the same colour.
	val containerColor = LocalAppColors.current.screenBackground

	// isLoading is passed to blockInteraction here, and the same flag adds a loader to the bottom
	// bar.
	Scaffold(
		modifier = Modifier
			.blockInteraction(isLoading)
			.background(LocalAppColors.current.screenBackground)
			.windowInsetsPadding(WindowInsets.systemBars),
		bottomBar = {
			Column {
				// The loader is in the same Column as the nav bar, so it appears directly above
				// the bar only while loading.
				if (isLoading) {
					IndeterministicLoader(modifier = Modifier.fillMaxWidth(), disabled = true)
				}
				// The item list is fixed. Only the last item is passed true for its selected flag,
				// and it has an empty route. Clicks are forwarded unchanged to onBottomNavClick.
				BottomNavBar(
					items = listOf(
						BottomNavItem(
							title = stringResource(DesignR.string.nav_home),
							isSelected = false,
							selectedIcon = DesignR.drawable.ic_home_selected,
							unselectedIcon = DesignR.drawable.ic_home_unselected,
							route = "com.bradavo.home.HOME_PAGE"
						),
						BottomNavItem(
							stringResource(DesignR.string.nav_my_network),
							false,
							BadgeType.NONE,
							DesignR.drawable.ic_my_network_selected,
							DesignR.drawable.ic_my_network_unselected,
							"com.bradavo.networksui.MY_NETWORKS_PAGE"
						),
						BottomNavItem(
							stringResource(DesignR.string.nav_things),
							false,
							BadgeType.NONE,
							DesignR.drawable.ic_things_selected,
							DesignR.drawable.ic_things_unselected,
							"com.bradavo.thingsui.THINGS_PAGE"
						),
						BottomNavItem(
							stringResource(DesignR.string.nav_people),
							false,
							BadgeType.NONE,
							DesignR.drawable.ic_people_selected,
							DesignR.drawable.ic_people_unselected,
							"com.bradavo.peopleui.PEOPLE_ACTIVITY"
						),
						BottomNavItem(
							stringResource(DesignR.string.nav_more),
							true,
							BadgeType.NONE,
							DesignR.drawable.ic_more_selected,
							DesignR.drawable.ic_more_unselected,
							""
						),
					),
					onItemClick = { onBottomNavClick(it) }
				)
			}
		},
		containerColor = containerColor
	) { innerPadding ->
		Box(
			modifier = Modifier
				.fillMaxSize()
				.background(LocalAppColors.current.screenBackground)
				.padding(innerPadding)
				.clickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = null
				) { swipedItemIndex.value = null }
		) {
			// The enclosing Box is clickable with no indication and sets swipedItemIndex to null.
			// Tapping empty screen space therefore closes any open delete panel without showing a
			// ripple.
			Column {
				Column {
					// The banner is composed only when showStatusBanner is true. isNetworkDown
					// then only chooses its error styling.
					if (showStatusBanner) {
						OfflineBanner(
							showTitle = false,
							showSubtitle = false,
							showAction = false,
							isError = isNetworkDown
						)
					}
					// The header's navigation icon is wired straight to onBackClick.
					PageHeader(
						title = stringResource(R.string.my_priority),
						subtitle = "",
						navigationType = HeaderNavigationType.ICON,
						onNavigationClick = { onBackClick() }
					)
				}
				Box {
					Column {
						// minLines = 2 reserves two lines of height even when the description
						// string is shorter.
						Text(
							text = stringResource(R.string.priority_description),
							modifier = Modifier
								.fillMaxWidth()
								.padding(start = AppStyle.horizontalPadding, end = AppStyle.horizontalPadding),
							minLines = 2,
							style = TextStyle(
								color = LocalAppColors.current.textPrimary,
								fontSize = 16.sp,
								fontWeight = FontWeight(AppStyle.headingWeight),
								fontFamily = AppStyle.fontFamily,
								textAlign = TextAlign.Start
							)
						)
						// The switch shows isPriorityEnabled, so it moves only after the caller
						// handles onPriorityToggle and passes the new value back in.
						AppListItem(
							data = ListItemData(
								title = stringResource(R.string.priority_toggle_label),
								status = ConnectionStatus.OFFLINE,
								isChecked = isPriorityEnabled,
								onCheckedChange = { onPriorityToggle(it) }
							),
							contentType = ListContentType.TEXT,
							trailingType = ListTrailingType.SWITCH,
							trailingIcon = DesignR.drawable.ic_chevron_right,
							dividerState = ItemDividerState.FALSE
						)
					}
				}
				// The divider is always shown. Everything after it depends on the master switch.
				AppDivider(DividerType.FULL_WIDTH_THICK)
				// When the switch is off, none of the sections below are composed. Any remembered
				// scroll position and per-row swipe offsets are dropped and start fresh when it is
				// switched on again.
				if (isPriorityEnabled) {
					Box(modifier = Modifier.fillMaxWidth()) {
						// Only this lower section scrolls. The header, description and master
						// switch above it stay fixed.
						Column(
							modifier = Modifier
								.fillMaxWidth()
								.verticalScroll(rememberScrollState())
						) {
							// Adding is allowed while customPriorityCount is at most 2. For
							// example, counts 0, 1 and 2 enable the button, and 3 or more disable
							// it. The onClick repeats the same check, so onAddScheduleClick is
							// never called above 2 even if the button still reports clicks.
							ActionButton(
								title = stringResource(R.string.scheduled_priority_title),
								buttonText = stringResource(R.string.add),
								kind = ButtonKind.BUTTON,
								showDivider = false,
								badge = ButtonBadge.NONE,
								iconPosition = IconPosition.LEADING,
								state = if (customPriorityCount <= 2) ButtonState.ENABLED else ButtonState.DISABLED,
								type = ButtonType.TEXT,
								icon = R.drawable.ic_add,
								onClick = {
									if (customPriorityCount <= 2) {
										// Called only after the count check above passes.
										onAddScheduleClick()
									}
								}
							)

							// This row is always shown as checked. Both its action button and a
							// tap on the row call onDefaultPriorityClick.
							AppListItem(
								data = ListItemData(
									subtitle = stringResource(R.string.default_priority_subtitle),
									title = stringResource(R.string.default_priority_title),
									status = ConnectionStatus.OFFLINE,
									isChecked = true,
									onActionClick = { onDefaultPriorityClick() },
									showAction = true,
									actionText = stringResource(R.string.disable),
									actionStyle = TrailingButtonStyle.DISABLE
								),
								contentType = ListContentType.TEXT,
								trailingType = ListTrailingType.SWITCH,
								trailingIcon = DesignR.drawable.ic_chevron_right,
								onClick = { onDefaultPriorityClick() },
								dividerState = ItemDividerState.TRUE
							)

							// The lookup is an exact, case-sensitive match on the name, and
							// firstOrNull takes only the first match. If no entry matches, the
							// toggle gets null for the id and name, and the edit callbacks get
							// null.
							val workMode = scheduledPrioritiesList.firstOrNull { it.first == "Work Mode" }
							val workModeId = workMode?.third
							val workModeName = workMode?.first
							AppListItem(
								data = ListItemData(
									subtitle = if (!workMode?.second.isNullOrEmpty()) {
										// If the schedule text is "09:00-17:00", the subtitle
										// becomes the description, a line break, then
										// "09:00-17:00". Null or empty text leaves just the
										// description.
										stringResource(R.string.work_mode_description) + "\n" + workMode?.second
									} else {
										stringResource(R.string.work_mode_description)
									},
									title = stringResource(R.string.work_mode),
									status = ConnectionStatus.OFFLINE,
									isChecked = myPriorityState.defaultWorkPriorityEnable,
									onCheckedChange = { checked -> onWorkModeToggle(checked, workModeId, workModeName) },
									onActionClick = { onWorkModeEdit(workMode) },
									showAction = myPriorityState.showUpdateWorkModeEnable,
									actionText = stringResource(R.string.edit_schedule)
								),
								contentType = ListContentType.TEXT,
								trailingType = ListTrailingType.SWITCH,
								trailingIcon = DesignR.drawable.ic_chevron_right,
								onClick = { onWorkModeEdit(workMode) },
								dividerState = ItemDividerState.TRUE
							)

							// This follows the same pattern as Work Mode. Its checked state comes
							// from defaultEntertainmentPriorityEnable, and the edit action's
							// visibility comes from showUpdateEntertainModeEnable.
							val entertainmentMode = scheduledPrioritiesList.firstOrNull { it.first == "Entertainment Mode" }
							val entertainmentModeId = entertainmentMode?.third
							val entertainmentModeName = entertainmentMode?.first
							AppListItem(
								data = ListItemData(
									subtitle = if (!entertainmentMode?.second.isNullOrEmpty()) {
										stringResource(R.string.entertainment_mode_description) + "\n" + entertainmentMode?.second
									} else {
										stringResource(R.string.entertainment_mode_description)
									},
									title = stringResource(R.string.entertainment_mode),
									status = ConnectionStatus.OFFLINE,
									isChecked = myPriorityState.defaultEntertainmentPriorityEnable,
									onCheckedChange = { checked ->
										onEntertainmentModeToggle(checked, entertainmentModeId, entertainmentModeName)
									},
									onActionClick = { onEntertainmentModeEdit(entertainmentMode) },
									showAction = myPriorityState.showUpdateEntertainModeEnable,
									actionText = stringResource(R.string.edit_schedule)
								),
								contentType = ListContentType.TEXT,
								trailingType = ListTrailingType.SWITCH,
								trailingIcon = DesignR.drawable.ic_chevron_right,
								onClick = { onEntertainmentModeEdit(entertainmentMode) },
								dividerState = ItemDividerState.TRUE
							)

							// This is the same lookup again, but the schedule text is held in a
							// local so the subtitle check reads it once.
							val gamerMode = scheduledPrioritiesList.firstOrNull { it.first == "Gamer Mode" }
							val gamerModeDescription = gamerMode?.second
							val gamerModeId = gamerMode?.third
							val gamerModeName = gamerMode?.first
							AppListItem(
								data = ListItemData(
									subtitle = if (!gamerModeDescription.isNullOrEmpty()) {
										stringResource(R.string.gamer_mode_description) + "\n" + gamerModeDescription
									} else {
										stringResource(R.string.gamer_mode_description)
									},
									title = stringResource(R.string.gamer_mode),
									status = ConnectionStatus.OFFLINE,
									isChecked = myPriorityState.defaultGamePriorityEnable,
									onCheckedChange = { checked -> onGamerModeToggle(checked, gamerModeId, gamerModeName) },
									onActionClick = { onGamerModeEdit(gamerMode) },
									showAction = myPriorityState.showUpdateGamerModeEnable,
									actionText = stringResource(R.string.edit_schedule)
								),
								contentType = ListContentType.TEXT,
								trailingType = ListTrailingType.SWITCH,
								trailingIcon = DesignR.drawable.ic_chevron_right,
								onClick = { onGamerModeEdit(gamerMode) },
								dividerState = ItemDividerState.TRUE
							)

							// Custom priorities, everything except the three built-in modes
							scheduledPrioritiesList.forEachIndexed { _, priority ->
								if (priority.first != "Work Mode" && priority.first != "Gamer Mode"
									&& priority.first != "Entertainment Mode"
								) {
									// Every entry whose name is none of the three built-in names
									// gets a row here, in list order. An entry with a built-in
									// name is skipped even if it was not the first match above.
									// These rows are always shown as checked, and the whole Triple
									// is handed to the toggle and edit callbacks.
									AppListItem(
										data = ListItemData(
											subtitle = priority.second,
											title = priority.first,
											status = ConnectionStatus.OFFLINE,
											isChecked = true,
											onCheckedChange = { checked -> onCustomPriorityToggle(checked, priority) },
											onActionClick = { onCustomPriorityEdit(priority) },
											showAction = true,
											actionText = stringResource(R.string.edit_priority)
										),
										contentType = ListContentType.TEXT,
										trailingType = ListTrailingType.SWITCH,
										trailingIcon = DesignR.drawable.ic_chevron_right,
										onClick = { onCustomPriorityEdit(priority) },
										dividerState = ItemDividerState.TRUE
									)
								}
							}

							// With no devices, the button reads Add with a leading icon. Otherwise
							// it reads Edit with no icon. In both cases it calls onAddDeviceClick.
							ActionButton(
								title = stringResource(R.string.device_priority_title),
								buttonText = stringResource(if (deviceList.isEmpty()) R.string.add else R.string.edit),
								kind = ButtonKind.BUTTON,
								showDivider = false,
								badge = ButtonBadge.NONE,
								iconPosition = if (deviceList.isEmpty()) IconPosition.LEADING else IconPosition.NONE,
								type = ButtonType.TEXT,
								icon = R.drawable.ic_add,
								onClick = onAddDeviceClick
							)
							// The caller-supplied section description appears only when there is
							// at least one device.
							if (deviceList.isNotEmpty()) {
								Text(
									text = deviceSectionDescription,
									modifier = Modifier
										.padding(start = AppStyle.horizontalPadding, end = AppStyle.horizontalPadding)
										.fillMaxWidth(),
									style = TextStyle(
										color = LocalAppColors.current.textPrimary,
										fontSize = AppStyle.captionFontSize,
										fontWeight = FontWeight(AppStyle.headingWeight),
										fontFamily = captionFontFamily
									)
								)
							}
							// Rows are identified by list position and no key is given, so each
							// row's remembered swipe offset belongs to a position, not a device.
							// Delete first clears swipedItemIndex, so no position stays marked
							// open, and then calls onRemoveDevice. After the removal, the next
							// device moves into the freed position.
							deviceList.forEachIndexed { index, device ->
								SwipeDeleteList(
									index = index,
									firstContent = {
										PriorityDeviceRow(device = device, swipedItemIndex = swipedItemIndex)
									},
									secondContent = { modifier ->
										ContentItemDelete(
											modifier = modifier,
											onClick = {
												swipedItemIndex.value = null
												onRemoveDevice(device)
											},
											testId = "delete_device"
										)
									},
									swipedItemIndex = swipedItemIndex
								)
							}
						}
					}
				}
			}
		}
	}
}

/**
 * Stacks a delete panel under a draggable foreground. The foreground slides left from 0 to
 * -maxSwipe pixels, but only while this row's index is the shared swipedItemIndex. Starting a drag
 * claims the index. On release the row snaps fully open past the halfway point, or closes and
 * releases the index otherwise.
 */
@Composable
fun SwipeDeleteList(
	index: Int,
	firstContent: @Composable () -> Unit,
	secondContent: @Composable (Modifier) -> Unit,
	swipedItemIndex: MutableState<Int?>,
) {
	// This is the foreground's horizontal offset in pixels: 0 means closed and -maxSwipe means
	// fully open.
	var offsetX by remember { mutableStateOf(0f) }
	// This one value serves as a pixel limit for dragging, as a dp width for the panel (200.dp),
	// and, after conversion through toDpOffset, as the width given to secondContent.
	val maxSwipe = 200f

	// Close this row when another row gets swiped
	LaunchedEffect(swipedItemIndex.value) {
		// This runs whenever the shared index changes. If row 0 is open and a drag starts on row
		// 2, the index becomes 2 and row 0 resets to 0. Setting the index to null closes every
		// row.
		if (swipedItemIndex.value != index) {
			offsetX = 0f
		}
	}

	// IntrinsicSize.Max makes the box as tall as its tallest child, so the panel's fillMaxHeight
	// matches the foreground row's height.
	Box(
		modifier = Modifier
			.fillMaxWidth()
			.height(IntrinsicSize.Max)
	) {
		// The panel is drawn first, so it sits underneath. Because it is aligned to the end, the
		// foreground reveals it as it slides left.
		Box(
			modifier = Modifier
				.width(maxSwipe.dp)
				.fillMaxHeight()
				.background(LocalAppColors.current.deleteBackground)
				.align(Alignment.CenterEnd),
			contentAlignment = Alignment.CenterEnd
		) {
			// The panel width maxSwipe is converted from pixels to dp so the delete content spans
			// the distance the foreground slides.
			secondContent(Modifier.width(IntOffset(maxSwipe.roundToInt(), 0).toDpOffset().x))
		}
		// The offset lambda reads offsetX during layout, so drag updates move the row without
		// recomposing its content. The opaque screen background hides the panel while the row is
		// closed.
		Box(
			modifier = Modifier
				.offset { IntOffset(offsetX.roundToInt(), 0) }
				.fillMaxWidth()
				.background(LocalAppColors.current.screenBackground)
				.pointerInput(index) {
					// Keyed on index, so a row reused at another index restarts the detector.
					// The callbacks read the current offsetX and swipedItemIndex state whenever
					// they run.
					detectHorizontalDragGestures(
						onDragStart = {
							swipedItemIndex.value = index
						},
						onDragEnd = {
							if (offsetX <= -maxSwipe / 2) {
								// With maxSwipe 200, the threshold is -100. A release at -120
								// snaps to -200 and keeps the index, while a release at -80 snaps
								// to 0 and clears it.
								offsetX = -maxSwipe
							} else {
								offsetX = 0f
								swipedItemIndex.value = null
							}
						},
						onHorizontalDrag = { change, dragAmount ->
							if (swipedItemIndex.value == index) {
								// The drag is consumed only while this row owns the swipe, so the
								// event is not also handled by other pointer input further up,
								// such as the scroll.
								change.consume()
								// The result is clamped to the range from -maxSwipe to 0. For
								// example, -150 plus a drag of -80 gives -200, and dragging right
								// from 0 stays at 0.
								offsetX = (offsetX + dragAmount).coerceIn(-maxSwipe, 0f)
							}
						}
					)
				},
			contentAlignment = Alignment.Center
		) {
			// The content is placed inside the offset box, so it slides together with the
			// foreground.
			firstContent()
		}
	}
}

/**
 * The box fills the height it is given and takes its width from the caller's modifier. A click
 * anywhere inside it calls onClick, and testId is attached as a semantics test tag.
 */
@Composable
fun ContentItemDelete(modifier: Modifier, onClick: () -> Unit, testId: String) {
	Box(
		modifier = modifier
			.fillMaxHeight()
			.background(LocalAppColors.current.deleteBackground)
			.semantics { testTag = testId }
			.clickable { onClick() },
		contentAlignment = Alignment.Center
	) {
		// The 24 dp icon is tinted with the colour meant for the delete background, and it takes
		// its content description from the shared delete string.
		Image(
			painter = painterResource(R.drawable.ic_delete),
			contentDescription = stringResource(CommonR.string.delete),
			modifier = Modifier.size(24.dp),
			colorFilter = ColorFilter.tint(LocalAppColors.current.onDeleteBackground)
		)
	}
}
