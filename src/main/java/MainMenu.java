/*
 * Drives the menu side of the game: createScreen turns a numeric screen id into a menu, dialog or
 * splash page, or performs an action and moves on with loadLevel, while handleEvent applies the
 * effect of a chosen item such as sound, toggles, variant, language or shop selection. Fields like
 * currentSlot, mode, page, slotIndex and selectedRow carry the user's choices from one screen to
 * the next, so a screen often depends on which screen ran before it. textBuffer and labelBuffer
 * are shared scratch buffers, emptied whenever a screen is built. loadSaveData reads the saved
 * settings, statistics, achievements and shop state from the record store, and prepareResources,
 * showSplashImage and setNumericInput serve the loading steps, the splash and the game number
 * picker.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Inherits midlet, loadLevel and transitionTime from GameScreen; every screen built here reads and
 * writes the shared state held by midlet, above all its game object.
 */
final class MainMenu  extends GameScreen
{
	
	/** Game number typed into the number picker. */
	private int typedNumber;
	
	/** Index of the currently viewed high score table. */
	private int currentSlot;
	
	/** Screen id that opened the high score menu. */
	private int mode;
	
	/** Whether the current result should be marked in the high score list. */
	private boolean markResult;
	
	/** Screen to return to from the restart prompt. */
	private int lastScreen;
	
	/** Text id of the selected help topic. */
	private int helpTopic = 115;
	
	/** Screen to return to from a help topic. */
	private int nextScreen;
	
	/** Whether the options or rules were opened from the in-game menu. */
	private boolean fromGameMenu;
	
	/**
	 * Scratch buffer for dialog bodies and composed titles; createScreen empties it on entry, so
	 * its text only lives until the next screen is built.
	 */
	public StringBuffer textBuffer = new StringBuffer(1023);
	/**
	 * Scratch buffer for labels and for single text entries that are parsed as numbers with
	 * gs60sol4.parseInt; it is emptied at each createScreen entry and before most parses.
	 */
	public StringBuffer labelBuffer = new StringBuffer(255);
	
	/** Whether the selected item is applied to every slot. */
	private boolean applyToAll;

	/**
	 * Set at the start of every createScreen call; the award, first result, purchase,
	 * apply-to-all, restart and untitled language screens clear it again before returning.
	 */
	public boolean transitioning;
	
	/** Screen to return to from the about and help screens. */
	private int lastCommand;
	
	/** Index of the selected achievement. */
	private int achievementIndex;
	
	/** Text index of the selected shop item. */
	public int slotIndex;
	
	/**
	 * Value of the item's text entry at offset 3, read when an item is picked or stepped to;
	 * copied into the selection value arrays when the item is assigned to a slot.
	 */
	private int cost;
	
	/**
	 * Value of the item's text entry at offset 4, stored as the selection or download type when
	 * the item is assigned or replaces a download.
	 */
	private int itemType;
	
	/** Selected item category (0 or 1). */
	private int page;
	
	/** Selected slot on the item selection menu. */
	private int selectedRow;
	
	/** Index of the selected download. */
	private int itemIndex;
	
	/** Screen that opened the item selection menu. */
	private int pendingScreen;
	
	/** Screen that opened the owned items menu. */
	private int returnCommand;
	
	/** Screen that shows the selected item's details. */
	private int detailScreen;
	
	/** Number of items listed on the current shop screen. */
	private int count;
	
	/** Whether the toggles were opened from the settings menu. */
	private boolean fromSettings;
	
	
	/**
	 * Builds the page for screen id, or performs the action the id stands for and moves on with
	 * loadLevel, returning null. Menu items here pair a screen id with an event id and data that
	 * reach handleEvent, as the help topics show with event 28. Ids 17 and 302 break out of the
	 * switch so the code at the end stops the music and starts the session; an unknown id returns
	 * null.
	 */
	protected final ScreenPage createScreen(int id)
	{
		transitioning = true;
		// Both scratch buffers start empty for each screen, so the cases append to them without
		// clearing first.
		textBuffer.setLength(0);
		labelBuffer.setLength(0);
		// Reset for every screen; only the award dialog (165) sets it to 1.
		midlet.awardScreenMode = 0;
		ScrollableMenu menu;
		switch (id)
		{

			// Both splash screens share colour and timing arguments and differ only in image,
			// screen ids and the final value.
			case 1:
				return new SplashScreen(
					midlet,
					midlet.canvas,
					0xffffff,
					1000L,
					2000L,
					-1,
					3,
					3,
					"/gs60logo.png",
					0
				);

			case 3:
				return new SplashScreen(
					midlet,
					midlet.canvas,
					0xffffff,
					1000L,
					2000L,
					-1,
					67,
					67,
					"/menu_splash.png",
					0x10000
				);

			// Main menu and back target of many screens. It loads the menu music, resets
			// fromSettings so the toggle screens return to the options, and records itself in
			// lastCommand so the exit prompt (83) can come back here.
			case 6:
			{
				fromSettings = false;
				midlet.sound.load("/menu_music");
				lastCommand = id;
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 283),
					83,
					0, 0x80008
				);

				menu.addItem(new MenuItem(midlet.texts.get(0, 109), null, 7, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 215), null, 168, 72, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 206),
				null, 163, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 268), null,21, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 270), null, 23, 0, 0, 4));
				
				labelBuffer.setLength(0);
				// A missing property appends the text null, whose first character keeps the item
				// hidden; only a value starting with Y or y shows it.
				labelBuffer.append(midlet.getAppProperty("PROJ_GetMoreGames"));
				
				if (labelBuffer.charAt(0) == 'Y'||labelBuffer.charAt(0) == 'y')
				menu.addItem(new MenuItem(midlet.texts.get(0, 214),null, 318, 77, 0, 4));
				
				menu.addItem(new MenuItem(midlet.texts.get(0, 272), null, 83, 0, 0, 4));
				
				// The debug items appear when the first character of DEBUG_DELETE_SAVE_FILE is not
				// 0; they lead to 304, which deletes the save and exits, and 315, which adds 100
				// points.
				final char deleteState = midlet.getProperty("DEBUG_DELETE_SAVE_FILE", "0").charAt(0);
				if (deleteState != '0') {
					menu.addItem(new MenuItem("DEBUG: Delete Save File", null, 304, 0, 0, 0));
					menu.addItem(new MenuItem("DEBUG: Earn 100 points", null, 315, 0, 0, 0));
				}
			return menu;
			}

			// Variant list: releases the running game and resets its state first, then lists the
			// 16 variant names, text ids 7 to 22; each item fires event 71, which sets
			// selectedVariant from the event, and opens 162.
			case 7:
				midlet.releaseGameResources();
				midlet.resetGameState();
				menu =	new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 284),
					6,
					0,  8
				);

				for (int i = 0; i < 16; ++i) {
					menu.addItem(new MenuItem(
						midlet.texts.get(0, (i + 7)), null, 162, 71, 0, 4
					));
				}
			return menu;


			// In-game menu. The title joins the variant name (text 6 plus variantId), a backslash
			// separator and the game number. lastScreen and fromGameMenu make the abandon prompt,
			// options, rules and high score screens come back here, and items that change settings
			// are hidden while the session is locked.
			case 8:
				lastScreen = 8;
				typedNumber = 0;
				fromGameMenu = true;
				fromSettings = false;

				midlet.texts.append(
					textBuffer,
					0,
					(6 + midlet.game.variantId)
				);
				textBuffer.append("\\");
				midlet.texts.append(textBuffer, 0, 300);
				textBuffer.append(midlet.game.gameNumber);
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					textBuffer.toString(),
					17, 0, 8
				);

				if (!midlet.session.locked)
				menu.addItem(
					new MenuItem(
						midlet.texts.get(0, 254), null, 17, 0, 0, 4
					)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 255), null, 71, 0, 0, 4
				)
				);
				// Restart goes straight to 302 once the game is finished, and to the confirmation
				// 301 otherwise.
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 256), null, midlet.game.finished ? 302 : 301, 0, 0, 4
				)
				);
				if (!midlet.session.locked)
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 259),
					null, midlet.game.optionsScreen, 0, 0, 4
				)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 110),
					null, 53, 0, 0, 4
				)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 268), null, 324, 0, 0, 4
				)
				);
				lastCommand = id;
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 271),
					null, 325, 0, 0, 4
				)
				);
				return menu;

			case 9:
			case 10:
			case 11:
				// Id 11 keeps the game number typed in the picker, while 9 and 10 start from 0.
				if (id != 11) typedNumber = 0;
				// 9 returns to the game screen; 10 and 11 start a game directly when none is in
				// progress and ask to abandon the current one (69) otherwise.
				if (id == 9) {
					loadLevel(17);
				} else if (!midlet.gameInProgress) {
					loadLevel(70);
				} else {
					loadLevel(69);
				}
			return null;

			// Game number picker with the digits 0 to 9; the entered text reaches setNumericInput
			// with id 12, which stores it in typedNumber, and the picker goes on to 13 to check
			// it.
			case 12:
				NumberPicker numberMenu = new NumberPicker(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 244),
					"",
					18,
					0, 13, 2, 6, "0;1;2;3;4;5;6;7;8;9;;;",
					';', 216
				);
				return numberMenu;

			// A typed number of 0, which is also what setNumericInput leaves for unparsable input,
			// is rejected with a dialog that returns to the picker; any other number starts
			// through screen 11.
			case 13:
				if (typedNumber == 0) {
					TextDialog invalidNumberDlg = new TextDialog(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 244),
						midlet.texts.get(0, 245),
						12, -1, 12, 2, 168
					);
					return invalidNumberDlg;
				}
				loadLevel(11);
			return null;

			// Options confirmed: with a started game in progress, a dialog offers 15, which
			// resumes and shows the options again, or 16, which restarts; a started game not in
			// progress restarts through 16; otherwise the game is stopped and the options are
			// shown again.
			case 14:
				if (midlet.game.isStarted()) {
					if (midlet.gameInProgress) {
						TextDialog settingsChangedDlg = new TextDialog(midlet, midlet.canvas, midlet.texts.get(0, 294), midlet.texts.get(0, 296), 15, 0, 16, 2, 232);
						return settingsChangedDlg;
					}
					loadLevel(16);
				} else {
					midlet.game.stop();
					loadLevel(midlet.game.optionsScreen);
				}
			return null;

			case 15:
				midlet.game.resume();
				loadLevel(midlet.game.optionsScreen);
			return null;

			// Restarts with game number 0, passing the old gameInProgress flag before clearing it,
			// and returns to the game screen when the options came from the in-game menu.
			case 16:
				midlet.game.stop();
				midlet.game.start(0, true, midlet.gameInProgress);
				midlet.gameInProgress = false;
				loadLevel(fromGameMenu ? 17 : midlet.game.optionsScreen);
			return null;

			// Game screen: breaks out of the switch so the code after it stops the menu music and
			// starts the session.
			case 17:
				break;

			// Menu of one variant with the variant list (7) as back target. lastScreen 18 makes
			// the abandon prompt return here, and resume (9) is listed only while a game is in
			// progress.
			case 18:
					lastScreen = 18;
					fromGameMenu = false;
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, midlet.game.titleText),
						7,
						0, 8
					);
					if (midlet.gameInProgress) {
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 241), null, 9, 0, 0, 4
						)
						);
						}
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 242), null, 10, 0, 0, 4
						)
						);
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 243), null, 12, 0, 0, 4
						)
						);
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 259), null, midlet.game.optionsScreen, 0, 0, 4
						)
						);
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 110), null, 54, 0, 0, 4
						)
						);
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 269), null, 20, 0, 0, 4
						)
						);
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 283), null, 6, 0, 0, 4
						)
						);
						return menu;

			// Help and about submenu leading to the topic list (21) and the about text (23), with
			// the main menu as back target.
			case 19:
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 258),
					6,
					0, 8
				);
				menu.addItem(new MenuItem(midlet.texts.get(0, 268), null, 21, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 270), null, 23, 0, 0, 4));
				return menu;

			// The rules are two consecutive entries joined in a buffer sized to their total
			// length. From the in-game menu the game shows both as messages and returns to screen
			// 17; otherwise a dialog shows them with the variant menu (18) as back and confirm
			// target.
			case 20:
			{
					int rulesLength = midlet.texts.length(0, midlet.game.rulesText) +
						midlet.texts.length(0, (midlet.game.rulesText + 1));
					StringBuffer rules =
						new StringBuffer(rulesLength);
					midlet.texts.append(rules, 0, midlet.game.rulesText);
					midlet.texts.append(rules, 0, (midlet.game.rulesText + 1));
					if (fromGameMenu) {
						midlet.game.showMessage(midlet.texts.get(0, 106));
						midlet.game.showMessage(rules.toString());
						loadLevel(17);
					return null;
				} else  {
					TextDialog rulesDlg = new TextDialog(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 269),
						rules.toString(),
						18,
						0, 18, 2, 168
					);
				return rulesDlg;
				}
			}

			// Help topic list: offsets 115 to 135 in steps of 2 give 11 topics, each titled by its
			// offset with the body in the next entry. Each item sends event 28 with the offset,
			// which handleEvent stores in helpTopic before 22 shows it, and nextScreen records 21
			// so the topic returns here.
			case 21:
				nextScreen = id;
				menu =	new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 268),
					6,
					0, 8
				);
				for (int offset = 115; offset <= 135; offset += 2) {
					menu.addItem(new MenuItem(
						midlet.texts.get(0, offset),
						null, 22, 28, offset, 4
					)
					);
				}
				// The anchor returns to the last topic: helpTopic 119 gives (119 - 115) >> 1 = 2,
				// the third row.
				menu.setAnchor((helpTopic - 115) >> 1);
				return menu;

			case 22:
				TextDialog topicDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, helpTopic),
					midlet.texts.get(0, helpTopic + 1),
					nextScreen, 0, nextScreen, 2, 8360
				);
				return topicDlg;

			// About text: the name, version and vendor app properties, each followed by a label
			// entry; a DEBUG property other than 0 appends a fixed stamp in brackets.
			case 23:
					textBuffer.append(midlet.getAppProperty("MIDlet-Name"));
					midlet.texts.append(textBuffer, 0, 234);
					textBuffer.append(midlet.getAppProperty("MIDlet-Version"));
					midlet.texts.append(textBuffer, 0, 235);
					textBuffer.append(midlet.getAppProperty("MIDlet-Vendor"));
					midlet.texts.append(textBuffer, 0, 236);
					if (midlet.getIntProperty("DEBUG", 0) != 0) {
						textBuffer.append("\\\\\\(");
						textBuffer.append("May  6 2010");
						textBuffer.append(" ");
						textBuffer.append("16:08:17");
						textBuffer.append(")");
					}
					TextDialog aboutDlg = new TextDialog(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 270),
						textBuffer.toString(),
						6, 0, 0, -1, 168
					);
				return aboutDlg;

			// Options menu for the variant whose optionsScreen is this id; the game is stopped
			// while it is open. Only ids 24, 28, 30 and 33 get a variant settings item, leading to
			// 40 to 43, and game.flags bits 0x4000 and 0x2000 hide the two toggle items. Back goes
			// to the in-game menu or the variant menu depending on fromGameMenu.
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				midlet.game.stop();
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 259),
					(fromGameMenu ? 8 : 18),
					0, 8
				);
				if (id == 24) {
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 246), null, 40, 0, 0, 4
					)
					);
					}
					if (id == 28) {
						menu.addItem(new MenuItem(
							midlet.texts.get(0, 246), null, 41, 0, 0, 4
						)
						);
						}
						if (id == 30) {
							menu.addItem(new MenuItem(
								midlet.texts.get(0, 246), null, 42, 0, 0, 4
							)
							);
							}
							if (id == 33) {
								menu.addItem(new MenuItem(
									(midlet.texts.get(0, 246)), null, 43, 0, 0, 4
								)
								);
							}
							if ((midlet.game.flags & 0x4000) == 0) {
								menu.addItem(new MenuItem(
									midlet.texts.get(0, 286),
									null,
									50, 0, 0, 4
								));
								}
								menu.addItem(new MenuItem(
									midlet.texts.get(0, 260),
									null, 45, 0, 0, 4
								));
								if ((midlet.game.flags & 0x2000) == 0) {
									menu.addItem(new MenuItem(
										midlet.texts.get(0, 285),
										null,
										51, 0, 0, 4
									));
									}
							return menu;

			// Variant setting choices: each item fires event 9 with its index as data, which
			// handleEvent writes into game.settings[0], then opens 14. The current value is
			// preselected by that same index.
			case 40:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 246),
						midlet.game.optionsScreen, 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 26),
						null, 14, 9, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 27),
						null, 14, 9, 1, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 28),
						null, 14, 9, 2, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 29),
						null, 14, 9, 3, 4
					)
					);
					menu.selectItemById(midlet.game.settings[0]);
					return menu;

			// Same pattern with three choices for another variant.
			case 41:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 246),
						midlet.game.optionsScreen, 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 48),
						null, 14, 9, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 49),
						null, 14, 9, 1, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 50),
						null, 14, 9, 2, 4
					)
					);
					menu.selectItemById(midlet.game.settings[0]);
					return menu;

			// Same pattern with two choices.
			case 42:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 246),
						midlet.game.optionsScreen, 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 61),
						null, 14, 9, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 60),
						null, 14, 9, 1, 4
					)
					);
					menu.selectItemById(midlet.game.settings[0]);
					return menu;


			// Same pattern with two choices for a fourth variant.
			case 43:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 246),
						midlet.game.optionsScreen, 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 75),
						null, 14, 9, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 74),
						null, 14, 9, 1, 4
					)
					);
					menu.selectItemById(midlet.game.settings[0]);
					return menu;


			// Sound menu reached from four places; listId and backScreen decide where items and
			// back lead: 44, which follows the language screen, goes on to 6 and backs to 0, 46
			// returns to the main menu, 47 to settings and 45 to the variant options.
			case 44:
			case 45:
			case 46:
			case 47:
			{
					int backScreen;
					int listId;
					switch (id) {
						case 44:
							listId = 6;
							backScreen = 0;
							lastCommand = id;
							break;
						case 46:
							listId = 6;
							backScreen = 6;
							break;
						case 47:
							listId = 84;
							backScreen = 84;
							break;
						default:
							listId = midlet.game.optionsScreen;
							backScreen = midlet.game.optionsScreen;
							break;
					}
					menu = new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 261),
						backScreen, 1, 8);

					menu.addItem(new MenuItem(
						midlet.texts.get(0, 266),
						null, listId, 4, 1, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 267),
						null, listId, 4, 0, 4
					)
					);
					// Items carry data 1 and 0 for event 4, which sets both the enabled and the
					// playing state. Screen 44 reads the saved soundEnabled because loadSaveData
					// switches the player off; dataValue 1 selects the first item and sets the
					// anchor to 1 - 1 = 0.
					int dataValue = (midlet.sound.isEnabled() ? 1 : 0);
					if (id == 44) {
						dataValue = ((midlet.soundEnabled) ? 1 : 0);
					}
					menu.selectItemById(dataValue);
					menu.setAnchor((1 - dataValue));
					return menu;
			}

			// Primary toggle: event 7 with data 1 or 0 sets midlet.primaryToggle, and items and
			// back lead to settings (84) when opened from there, else to the variant options.
			case 50:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 286),
						(fromSettings ? 84 : midlet.game.optionsScreen), 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 266),
						null, (fromSettings ? 84 : midlet.game.optionsScreen), 7, 1, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 267),
						null, (fromSettings ? 84 : midlet.game.optionsScreen), 7, 0, 4
					)
					);
					menu.selectItemById(midlet.primaryToggle ? 1 : 0);
					return menu;


			// Secondary toggle, the same pattern with event 8.
			case 51:
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 285),
						(fromSettings ? 84 : midlet.game.optionsScreen), 1, 8
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 266),
						null, (fromSettings ? 84 : midlet.game.optionsScreen), 8, 1, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 267),
						null, (fromSettings ? 84 : midlet.game.optionsScreen), 8, 0, 4
					)
					);
					menu.selectItemById(midlet.secondaryToggle ? 1 : 0);
					return menu;

			// High score menu; mode records who opened it and later dialogs return to mode. 52 is
			// the extras entry and covers all tables, 53 the in-game menu, 54 the variant menu and
			// 55 the end of a game. markResult is cleared so the top score list shows no marker.
			case 52:
			case 53:
			case 54:
			case 55:
			{
					markResult = false;
					mode = id;
					int screenCmd = 0;
					int titleId = 110;
					switch (id) {
						case 52: screenCmd = 163; break;
						case 53: screenCmd = 8; break;
						case 54: screenCmd = 18; break;
						case 55: screenCmd = 0; titleId = 251; break;
						default: break;
					}

					currentSlot = midlet.currentTableIndex();
					menu =	new ScrollableMenu(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, titleId),
						screenCmd,
						0, 8
					);
					// Only after a game (55) a continue item is added; since id is 55 here its
					// target is always the variant menu 18.
					if (id == 55)
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 247),
						null, id == 53
						? 8 : 18, 0, 0, 4
					)
					);
					// The current game item is hidden from the extras entry and, from the variant
					// menu, when no game is in progress.
					if (id != 52 && (id
					!= 54 || midlet.gameInProgress))
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 112),
						null, 64, 0, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 111),
						null, 61, 0, 0, 4
					)
					);
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 289),
						null, 58, 0, 0, 4
					)
					);
					// Reset is not offered on the end-of-game menu.
					if (id != 55)
					menu.addItem(new MenuItem(
						midlet.texts.get(0, 290),
						null, 56, 0, 0, 4
					)
					);

			return menu;
			}

			// Reset question: mode 52 uses a general text, the others name the current table,
			// adding its subtitle in modes 53 and 55 when the table has more than one mode. Back
			// returns to mode and confirm goes to 57.
			case 56:
				switch (mode) {
					case 52: midlet.texts.append(textBuffer, 0, 291);
					break;
					case 53:
					case 55:
						midlet.texts.append(textBuffer, 0, 292);
						midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].titleText);
						if (midlet.scoreTables[currentSlot].modeCount > 1) {
							textBuffer.append(" - ");
							midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].subtitleText);
						}
						break;
					case 54:
						midlet.texts.append(textBuffer, 0, 292);
						midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].titleText);
						break;
					default:
						break;
				}
				TextDialog resetQuestionDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 290),
					textBuffer.toString(),
					mode, 0, 57, 2, 232
				);
			return resetQuestionDlg;

			// Clears the current table, then all 23 tables in mode 52, or every table of the same
			// variant in mode 54; other modes clear only the current one.
			case 57:
				midlet.scoreTables[currentSlot].clear();
				for (int i = 0; i < 23; i++) {
					if (mode == 52|| (mode == 54 && midlet.scoreTables[i].variantId == midlet.scoreTables[currentSlot].variantId)) {
						midlet.scoreTables[i].clear();
					}
				}
				TextDialog resetDoneDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 290),
					midlet.texts.get(0, 293),
					mode, 0, mode, 2, 104
				);
			return resetDoneDlg;

			// Statistics of the current table; the best time is shown as minutes and two-digit
			// seconds, so 125 seconds gives 2:05, and text 307 replaces a value when the time or
			// the played count is 0.
			case 58:
			{
				midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].titleText);
				if (midlet.scoreTables[currentSlot].subtitleText >= 0) {
					textBuffer.append(" - ");
					midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].subtitleText);
				}
				textBuffer.append("\\\\\\");
				midlet.texts.append(textBuffer, 0, 301);
				if (midlet.scoreTables[currentSlot].bestTime == 0) {
					midlet.texts.append(textBuffer, 0, 307);
				} else {
					final int bestTime = midlet.scoreTables[currentSlot].bestTime;
					int minutes = (bestTime / 60);
					int seconds = (bestTime % 60);
					textBuffer.append(minutes);
					textBuffer.append(":");
					if (seconds < 10) {
						textBuffer.append("0");
						}
						textBuffer.append(seconds);
					}
					midlet.texts.append(textBuffer, 0, 302);
					// The played check keeps the win percentage from dividing by zero; with 1 win
					// in 4 games the expression gives (200 + 1) / 8 = 25.
					if (midlet.scoreTables[currentSlot].played == 0) {
						midlet.texts.append(textBuffer, 0, 307);
					} else {
					// win percentage, rounded
					textBuffer.append(
						   (((midlet.scoreTables[currentSlot].wins * 200) + 1)
								/ (2 * midlet.scoreTables[currentSlot].played)));
						midlet.texts.append(textBuffer, 0, 308);
					}
					midlet.texts.append(textBuffer, 0, 303);
					textBuffer.append(midlet.scoreTables[currentSlot].wins);
					midlet.texts.append(textBuffer, 0, 304);
					textBuffer.append(midlet.scoreTables[currentSlot].played);
					midlet.texts.append(textBuffer, 0, 305);
					textBuffer.append(midlet.scoreTables[currentSlot].currentStreak);
					midlet.texts.append(textBuffer, 0, 306);
					textBuffer.append(midlet.scoreTables[currentSlot].bestStreak);
					TextDialog statisticsDlg = new TextDialog(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 113),
						textBuffer.toString(),
						mode, 0, mode, 2, 168
					);
					// The previous and next soft keys (59, 60) are set in mode 52, or when a
					// neighbouring table, wrapping round at 23, has the running game's variant.
					boolean navAllowed =(mode == 52|| (midlet.scoreTables[((currentSlot +
						 1) % 23)].variantId == midlet.game.variantId) || (midlet.scoreTables[((
								currentSlot - 1 + 23) % 23)]
										.variantId == midlet.game.variantId));
					if (navAllowed) {
						statisticsDlg.setSoftKeyCodes(59, 60);
					}
				return statisticsDlg;
			}
				// Steps back through the 23 tables with wrap-around, 0 going to 22, skipping
				// tables of other variants unless mode is 52, then shows the statistics again.
				case 59:
					do {
						currentSlot =
							(currentSlot + 23 - 1) % 23;
					} while (mode != 52&& (midlet.scoreTables[currentSlot].variantId != midlet.game.variantId));
						loadLevel(58);
						transitionTime -= 100000L;
				return null;
				// The same step forwards, 22 going to 0.
				case 60:
					do {
						currentSlot =
							(currentSlot + 1) % 23;
					} while (mode != 52&& midlet.scoreTables[currentSlot].variantId != midlet.game.variantId);
						loadLevel(58);
						transitionTime -= 100000L;
				return null;
				// Top five scores of the current table, one numbered row each, with marker text
				// 295 after the current game's score when markResult is set.
				case 61:
				{
					midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].titleText);
					if (midlet.scoreTables[currentSlot].subtitleText >= 0) {
						textBuffer.append(" - ");
						midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].subtitleText);
					}
					textBuffer.append("\\\\");
					for (int i = 0; i < 5; i++) {
						textBuffer.append("\\");
						textBuffer.append("     ");
						textBuffer.append(i + 1);
						textBuffer.append(".   ");
						labelBuffer.setLength(0);
						labelBuffer.append(midlet.scoreTables[currentSlot].topScores[i]);
						textBuffer.append(labelBuffer.toString());
						// mark the current result once, even if equal scores follow
						if (markResult && midlet.scoreTables[currentSlot].topScores[i] == midlet.game.score()
								&& (i == 4 || midlet.scoreTables[currentSlot].topScores[i]
									!= midlet.scoreTables[currentSlot].topScores[i + 1])) {
							midlet.texts.append(textBuffer, 0, 295);
						}
					}
					int topScoresFlags;
					if (markResult) {
						topScoresFlags = 104;
					} else {
						topScoresFlags = 168;
					}
					// With markResult the screen ids move so mode becomes the confirm target and
					// no stepping keys are set; without it mode is the back target.
					TextDialog topScoresDlg = new TextDialog(
						midlet,
						midlet.canvas,
						midlet.texts.get(0, 111),
						textBuffer.toString(),
						(markResult ? 0 : mode),
						(markResult ? -1 : 0),
						(markResult ? mode : 0),
						(markResult ? 2 : -1),
						topScoresFlags
					);
					if (!markResult) {
					boolean navAllowed = (mode == 52|| (midlet.scoreTables[((currentSlot +
						 1) % 23)].variantId == midlet.game.variantId) || (midlet.scoreTables[((
								currentSlot - 1 + 23) % 23)].variantId
									 == midlet.game.variantId));
						if (navAllowed) {
							topScoresDlg.setSoftKeyCodes(62, 63);
						}
					}
					return topScoresDlg;
				}
				// Previous table for the top score list, stepping like 59.
				case 62:
					do {
						currentSlot =
							(currentSlot + 23 - 1) % 23;
					} while (mode != 52&& (midlet.scoreTables[currentSlot].variantId != midlet.game.variantId));
						loadLevel(61);
						transitionTime -= 100000L;
				return null;
				// Next table for the top score list, stepping like 60.
				case 63:
					do {
						currentSlot =
							(currentSlot + 1) % 23;
					} while (mode != 52&& (midlet.scoreTables[currentSlot].variantId != midlet.game.variantId));
						loadLevel(61);
						transitionTime -= 100000L;
				return null;
			// Current game details: game number, score, elapsed time from milliseconds, so 95000
			// ms gives 1:35, then moved cards and total cards.
			case 64:
			{
				midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].titleText);
				if (midlet.scoreTables[currentSlot].subtitleText >= 0) {
					textBuffer.append(" - ");
					midlet.texts.append(textBuffer, 0, midlet.scoreTables[currentSlot].subtitleText);
				}
				midlet.texts.append(textBuffer, 0, 309);
				textBuffer.append(midlet.game.gameNumber);
				midlet.texts.append(textBuffer, 0, 310);
				textBuffer.append(midlet.game.score());
				midlet.texts.append(textBuffer, 0, 311);
				int totalSeconds = midlet.game.elapsedMillis() / 1000;
				int minPlayed = totalSeconds / 60;
				int secPlayed = totalSeconds % 60;
				textBuffer.append(minPlayed);
				textBuffer.append(":");
				if (secPlayed < 10) {
					textBuffer.append(0);
				}
				textBuffer.append(secPlayed);
				midlet.texts.append(textBuffer, 0, 312);
				textBuffer.append(midlet.game.movedCards);
				midlet.texts.append(textBuffer, 0, 313);
				textBuffer.append(midlet.game.totalCards);
				TextDialog currentGameDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 112),
					textBuffer.toString(),
					mode, 0, 0, -1, 232
				);
				return currentGameDlg;
			}

			// Once a language is stored (languageEvent not 0) this startup screen goes straight to
			// the sound menu 44; otherwise it falls through to the language list without a title.
			case 67:
				if (midlet.languageEvent != 0) {
					loadLevel(44);
					return null;
				}
				// fall through
			case 65:
			case 66:
			{
				String title = midlet.texts.get(0, 257);
				int backScreen;
				int listId;
				// 65 and 66 return to the main menu and settings; 67 and any other id lead on to
				// sound screen 44 with back 0. The items fire events 32, 35, 37 and 33, which
				// switch the language.
				switch (id) {
					case 65:
						backScreen = 6;
						listId = 6;
						break;
					case 66:
						backScreen = 84;
						listId = 84;
						break;
					case 67:
						title = null;
						this.transitioning = false;
						// fall through
					default:
						backScreen = 0;
						listId = 44;
						break;
				}
				menu =	new ScrollableMenu(
					midlet,
					midlet.canvas,
					title,
					backScreen, 1, 8
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 0),
					null, listId, 32, 0, 4
				)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 5),
					null, listId, 35, 1, 4
				)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 3),
					null, listId, 37, 2, 4
				)
				);
				menu.addItem(new MenuItem(
					midlet.texts.get(0, 1),
					null, listId, 33, 3, 4
				)
				);
				// Preselects the stored languageIndex.
				menu.selectItemById(midlet.languageIndex);
				return menu;
			}

			// End of game: the result will be marked in the top score list. While highScoreMode is
			// not 2 it goes to 166, which submits the score and shows a message; otherwise the
			// score is submitted here and the award screen 165 follows, with mode 61 for a new
			// high score and 55 otherwise.
			case 68:
			{
				fromGameMenu = false;
				currentSlot = midlet.currentTableIndex();
				markResult = true;
				int resultScreen;
				if (midlet.highScoreMode != 2) {
					resultScreen = 166;
				} else {
					boolean isHighScore =
						midlet.highScores.submit(
							midlet.game.score(),
							midlet.game.elapsedMillis() / 1000
						);
					resultScreen = 165;
					mode = isHighScore ? 61 : 55;
				}
				midlet.gameInProgress = false;
				loadLevel(resultScreen);
				return null;
			}

			// Abandon prompt: back returns to lastScreen (8 or 18) and confirm starts the new game
			// at 70.
			case 69:
				TextDialog abandonDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 294),
					midlet.texts.get(0, 299),
					lastScreen, 0, 70, 2, 168
				);
			return abandonDlg;

			// Starts a game with typedNumber, which is 0 unless set through the picker, then
			// clears the new-achievement flags and count and shows the game screen.
			case 70:
				midlet.game.start(
					typedNumber, true, midlet.gameInProgress
				);
				typedNumber = 0;
				for (int i = 0; i < 32; i++) {
					midlet.achievementNew[i] = 0;
					midlet.newAwardCount = 0;
				}
				loadLevel(17);
			return null;

			// New game from the in-game menu: a finished game is first recorded as a win with
			// score and seconds or as a loss; an unfinished one needs the abandon prompt.
			case 71:
				if (midlet.game.finished) {
					if (midlet.game.won) {
						midlet.highScores.submit(
							midlet.game.score(),
							midlet.game.elapsedMillis() / 1000
						);
					} else {
						midlet.highScores.recordLoss();
					}

					midlet.gameInProgress = false;
					typedNumber = 0;
					loadLevel(70);
				} else {
					loadLevel(69);
				}
			return null;

			// Exit prompt; back returns to lastCommand, which screens 6, 8 and 44 set.
			case 83:
				TextDialog exitDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 237),
					midlet.texts.get(0, 238),
					lastCommand, 0, -1, 2, 224
				);
			return exitDlg;

			// Settings menu; fromSettings makes the toggle screens 50 and 51 return here.
			case 84:
				fromSettings = true;
				ScrollableMenu settingsMenu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 212),
					163,
					0, 8
				);
				settingsMenu.addItem(new MenuItem(
					midlet.texts.get(0, 286), null, 50, 0, 0, 4
				)
				);
				settingsMenu.addItem(new MenuItem(
					midlet.texts.get(0, 257), null, 66, 0, 0, 4
				)
				);
				settingsMenu.addItem(new MenuItem(midlet.texts.get(0, 260), null, 47, 0, 0, 4)
				);
				settingsMenu.addItem(new MenuItem(midlet.texts.get(0, 285),null, 51, 0, 0, 4)
				);
			return settingsMenu;

			// Achievement list: 32 rows of name and points; event 42 stores the row index for the
			// detail screen 164.
			case 157:
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 137),
					163,
					0, 8
				);
				for (int i = 0; i < 32; i++) {
					labelBuffer.setLength(0);
					labelBuffer.append(midlet.achievementNames[i]);
					labelBuffer.append(":");
					labelBuffer.append(midlet.achievementPoints[i]);
					menu.addItem(new MenuItem(labelBuffer.toString(), null, 164, 42, i, 4));
				}
				return menu;

			// Cycles selectedVariant through 0 to 15 with wrap-around, 0 going back to 15, and
			// shows the list again.
			case 160:
				midlet.selectedVariant = (short) ((midlet.selectedVariant + 16 - 1) % 16);
				loadLevel(7);
				return null;

			case 161:
				midlet.selectedVariant = (short) ((midlet.selectedVariant + 1) % 16);
				loadLevel(7);
				return null;

			// Creates the chosen variant through handleEvent with id selectedVariant + 10, so
			// variant 2 gives id 12 and ThirdVariant, then opens its menu.
			case 162:
				handleEvent(midlet.selectedVariant, midlet.selectedVariant + 10, 0);
				loadLevel(18);
				return null;

			// Extras menu leading to item selection, owned items, achievements, the all-table high
			// scores (52) and settings.
			case 163:
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 206),
					6,
					0, 8
				);
				menu.addItem(new MenuItem(midlet.texts.get(0, 207), null, 180, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 211), null, 184, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 137), null, 157, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 110), null, 52, 0, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 212), null, 84, 0, 0, 4));
				return menu;

			// Achievement details. Indexes above 26 also show progress over a target from the
			// stored arrays, except two computed cases: index 28 (138 + 28 = 166) counts set bits
			// of variantMask out of 16 and index 29 counts set bits of tableMask out of 23, so
			// mask 0b1011 gives 3/16.
			case 164:
			{
				textBuffer.setLength(0);
				midlet.texts.append(textBuffer, 0, 170 + achievementIndex);
				textBuffer.append("\\\\Points: ");
				textBuffer.append(midlet.achievementPoints[achievementIndex]);
				textBuffer.append("\\\\Completed: ");
				textBuffer.append(midlet.achievementCompleted[achievementIndex]);
				if (achievementIndex > 26) {
					int progress = midlet.achievementCurrent[achievementIndex];
					byte target = midlet.achievementTarget[achievementIndex];
					switch (138 + achievementIndex) {
						case 166:
							// count the variants marked in the variant mask
							progress = 0;
							for (int bit = 0; bit < 16; bit++) {
								if ((midlet.variantMask & 1 << bit) != 0) {
									progress++;
								}
							}
							target = 16;
							break;
						case 167:
							// count the tables marked in the table mask
							progress = 0;
							for (int bit = 0; bit < 23; bit++) {
								if ((midlet.tableMask & 1 << bit) != 0) {
									progress++;
								}
							}
							target = 23;
							break;
						default:
							break;
					}
					textBuffer.append("\\\\Current Progress:");
					textBuffer.append(progress);
					textBuffer.append("/");
					textBuffer.append(target);
				}
				TextDialog achievementDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.achievementNames[achievementIndex],
					textBuffer.toString(),
					157, 0, 157, 2, 224
				);
				return achievementDlg;
			}

			// Award dialog listing every achievement flagged new. A mode of 61 is turned into 55
			// while the dialog's confirm still goes to 61, so a new high score first shows the
			// marked list, whose confirm then leads to the end-of-game menu.
			case 165:
			{
				int previousMode = mode;
				if (mode == 61) {
					mode = 55;
				}
				midlet.awardScreenMode = 1;
				for (int i = 0; i < 32; i++) {
					if (midlet.achievementNew[i] == 1) {
						textBuffer.append("+ ");
						textBuffer.append(midlet.achievementNames[i]);
						textBuffer.append("\\");
					}
				}
				this.transitioning = false;
				TextDialog awardsDlg = new TextDialog(
					midlet,
					midlet.canvas,
					labelBuffer.toString(),
					textBuffer.toString(),
					0, -1, previousMode, 2, 104
				);
				return awardsDlg;
			}

			// First result: submits the score, sets mode from whether it is a high score, and sets
			// highScoreMode to 2 so later games skip this message; confirm leads to the award
			// dialog 165.
			case 166:
			{
				mode = midlet.highScores.submit(midlet.game.score(), midlet.game.elapsedMillis() / 1000) ? 61 : 55;
				midlet.highScoreMode = 2;
				TextDialog firstResultDlg = new TextDialog(
					midlet,
					midlet.canvas,
					null,
					midlet.texts.get(0, 114),
					0, -1, 165, 2, 96
				);
				this.transitioning = false;
				return firstResultDlg;
			}

			// Shop list for the category in page. Items sit in text table 2 from index 1 in blocks
			// of six: name, description, price at +2, value at +3 and packed data at +4. Only
			// items of the matching category count toward itemCounts[page]; one is listed when not
			// owned, its kind is not 1 and its +3 value is not 0. With nothing listed the empty
			// notice 176 is shown.
			case 167:
			{
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, page == 0 ? 220 : 221),
					168,
					0, 8
				);
				int total = midlet.itemCounts[page];
				int found = 0;
				int index = 1;
				int listed = 0;
				// each item takes six text entries
				while (found < total) {
					labelBuffer.setLength(0);
					midlet.texts.append(labelBuffer, 2, index + 4);
					int packed = gs60sol4.parseInt(labelBuffer);
					int kind = gs60sol4.itemKind(packed);
					if (gs60sol4.itemCategory(packed) == page) {
						if (!midlet.isItemOwned(packed) && kind != 1) {
							labelBuffer.setLength(0);
							midlet.texts.append(labelBuffer, 2, index + 3);
							if (gs60sol4.parseInt(labelBuffer) != 0) {
								menu.addItem(new MenuItem(midlet.texts.get(2, index), null, 169, 43, index, 4));
								listed++;
							}
						}
						found++;
					}
					index += 6;
				}
				// count decides on the detail screen whether the stepping keys are set.
				count = listed;
				if (listed == 0) {
					loadLevel(176);
					return null;
				}
				// Soft keys 174 and 175 switch the category.
				menu.setSoftKeyCodes(174, 175);
				return menu;
			}

			// Shop category choice; events 47 and 48 set page to 0 or 1 before the list opens.
			case 168:
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 215),
					6,
					0, 8
				);
				menu.addItem(new MenuItem(midlet.texts.get(0, 220), null, 167, 47, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 221), null, 167, 48, 0, 4));
				return menu;

			// Item details for the shop (169) or the owned list (179). The shop version returns to
			// the list and confirms to the purchase 170; the owned version returns to 185 with
			// confirm target 0. detailScreen keeps which one for the stepping keys 322 and 323,
			// set when more than one item was listed.
			case 169:
			case 179:
			{
				detailScreen = id;
				int backScreen = 167;
				int confirmScreen = 170;
				int dialogStyle = 168;
				if (id == 179) {
					backScreen = 185;
					confirmScreen = 0;
				} else {
					dialogStyle = 232;
				}
				midlet.texts.append(textBuffer, 2, slotIndex + 1);
				TextDialog itemDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 225),
					textBuffer.toString(),
					backScreen, 0, confirmScreen, confirmScreen == 0 ? -1 : 2, dialogStyle
				);
				if (count > 1) {
					itemDlg.setSoftKeyCodes(323, 322);
				}
				return itemDlg;
			}

			// Purchase: the price is the +2 entry of the selected item; with enough points they
			// are deducted and the item bought, else the notice 172 is shown.
			case 170:
			{
				midlet.texts.append(labelBuffer, 2, slotIndex + 2);
				int price = gs60sol4.parseInt(labelBuffer);
				if (midlet.points >= price) {
					midlet.points -= price;
					midlet.buyItem(slotIndex);
					loadLevel(171);
				} else {
					loadLevel(172);
				}
				return null;
			}

			// Purchase done; pendingScreen 171 makes the slot list return to the shop list, and
			// confirm opens the apply-to-all question 244.
			case 171:
			{
				pendingScreen = 171;
				midlet.texts.append(textBuffer, 0, 227);
				TextDialog boughtDlg = new TextDialog(
					midlet,
					midlet.canvas,
					null,
					textBuffer.toString(),
					167, 0, 244, 2, 224
				);
				this.transitioning = false;
				return boughtDlg;
			}

			case 172:
			{
				TextDialog noPointsDlg = new TextDialog(
					midlet,
					midlet.canvas,
					null,
					midlet.texts.get(0, 230),
					167, 0, 0, -1, 160
				);
				this.transitioning = false;
				return noPointsDlg;
			}

			// Previous and next category with wrap, listing the shop again; 182 and 183 do the
			// same for the slot list and 186 and 187 for the owned list.
			case 174:
				page = (page + 2 - 1) % 2;
				loadLevel(167);
				return null;

			case 175:
				page = (page + 1) % 2;
				loadLevel(167);
				return null;

			// The empty notice keeps the category keys so the other category can still be reached.
			case 176:
			{
				TextDialog emptyShopDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, page == 0 ? 220 : 221),
					midlet.texts.get(0, page == 0 ? 216 : 217),
					168, 0, 0, -1, 168
				);
				emptyShopDlg.setSoftKeyCodes(174, 175);
				return emptyShopDlg;
			}

			// Item selection entry: a category opens the slot list 181, and pendingScreen 180
			// makes that list return here.
			case 180:
				pendingScreen = 180;
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 207),
					163,
					0, 8
				);
				menu.addItem(new MenuItem(midlet.texts.get(0, 209), null, 181, 47, 0, 4));
				menu.addItem(new MenuItem(midlet.texts.get(0, 210), null, 181, 48, 0, 4));
				return menu;

			// Slot list with one row per variant name for the 16 slots; each row fires event 46
			// with selectedRow and opens the owned list 185. Building it also reloads each slot's
			// value from the +3 entry of its selected item, and the anchor returns to the last row
			// picked.
			case 181:
			{
				applyToAll = false;
				int titleId = page == 0 ? 209 : 210;
				int backScreen = 0;
				if (pendingScreen == 171) {
					backScreen = 167;
				} else if (pendingScreen == 180) {
					backScreen = 180;
				}
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, titleId),
					backScreen,
					0, 8
				);
				for (int i = 0; i < 16; i++) {
					labelBuffer.setLength(0);
					if (page == 0) {
						midlet.texts.append(labelBuffer, 2, midlet.firstSelections[i] + 3);
						midlet.firstSelectionValues[i] = (short) gs60sol4.parseInt(labelBuffer);
					} else {
						midlet.texts.append(labelBuffer, 2, midlet.secondSelections[i] + 3);
						midlet.secondSelectionValues[i] = (short) gs60sol4.parseInt(labelBuffer);
					}
					menu.addItem(new MenuItem(midlet.texts.get(0, i + 7), null, 185, 46, 0, 4));
				}
				if (selectedRow < 0) {
					selectedRow = 0;
				}
				menu.setAnchor(selectedRow);
				return menu;
			}

			case 182:
				page = (page + 2 - 1) % 2;
				loadLevel(181);
				return null;

			case 183:
				page = (page + 1) % 2;
				loadLevel(181);
				return null;

			// Owned items entry; returnCommand 184 makes the owned list open item details (179)
			// instead of assigning the item.
			case 184:
				returnCommand = 184;
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 211),
					163,
					0, 8
				);
				labelBuffer.setLength(0);
				midlet.texts.append(labelBuffer, 0, 218);
				menu.addItem(new MenuItem(labelBuffer.toString(), null, 185, 47, 0, 4));
				labelBuffer.setLength(0);
				midlet.texts.append(labelBuffer, 0, 219);
				menu.addItem(new MenuItem(labelBuffer.toString(), null, 185, 48, 0, 4));
				return menu;

			// Owned items of the category, walked like the shop list: items that are owned or of
			// kind 1. From 184 items open details at 179; from a slot row they go to 188, which
			// assigns the picked item, and event 50 records it first.
			case 185:
			{
				int titleId = page == 0 ? 218 : 219;
				int backScreen = 0;
				if (returnCommand == 184) {
					backScreen = 184;
				} else if (returnCommand == 181) {
					backScreen = 181;
				}
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, titleId),
					backScreen,
					0, 8
				);
				int total = midlet.itemCounts[page];
				int found = 0;
				int index = 1;
				count = 0;
				while (found < total) {
					labelBuffer.setLength(0);
					midlet.texts.append(labelBuffer, 2, index + 4);
					int packed = gs60sol4.parseInt(labelBuffer);
					int kind = gs60sol4.itemKind(packed);
					if (gs60sol4.itemCategory(packed) == page) {
						if (midlet.isItemOwned(packed) || kind == 1) {
							menu.addItem(new MenuItem(midlet.texts.get(2, index), null, returnCommand == 184 ? 179 : 188, 50, index, 4));
							count++;
						}
						found++;
					}
					index += 6;
				}
				return menu;
			}

			case 186:
				page = (page + 2 - 1) % 2;
				loadLevel(185);
				return null;

			case 187:
				page = (page + 1) % 2;
				loadLevel(185);
				return null;

			case 189:
				// Falls through to 188 with applyToAll set, so the item is applied to all 16 slots.
				applyToAll = true;
				// fall through
			case 188:
			{
				// The item is assigned only when isItemAvailable accepts its packed data and
				// index; then slotIndex, cost and itemType go to the selected row, or to all 16
				// rows with applyToAll, in the arrays of the current category, and the slot list
				// is shown again.
				labelBuffer.setLength(0);
				midlet.texts.append(labelBuffer, 2, slotIndex + 4);
				int packed = gs60sol4.parseInt(labelBuffer);
				if (midlet.isItemAvailable(packed, slotIndex)) {
					if (page == 0) {
						if (!applyToAll) {
							midlet.firstSelections[selectedRow] = (short) slotIndex;
							midlet.firstSelectionValues[selectedRow] = (short) cost;
							midlet.firstSelectionTypes[selectedRow] = (short) itemType;
						} else {
							for (int i = 0; i < 16; i++) {
								midlet.firstSelections[i] = (short) slotIndex;
								midlet.firstSelectionValues[i] = (short) cost;
								midlet.firstSelectionTypes[i] = (short) itemType;
							}
						}
					} else if (page == 1) {
						if (!applyToAll) {
							midlet.secondSelections[selectedRow] = (short) slotIndex;
							midlet.secondSelectionValues[selectedRow] = (short) cost;
							midlet.secondSelectionTypes[selectedRow] = (short) itemType;
						} else {
							for (int i = 0; i < 16; i++) {
								midlet.secondSelections[i] = (short) slotIndex;
								midlet.secondSelectionValues[i] = (short) cost;
								midlet.secondSelectionTypes[i] = (short) itemType;
							}
						}
					}
					loadLevel(181);
				}
				return null;
			}

			// Download list of five entries for category 0 and three for 1; each item fires event
			// 44 and opens 191.
			case 190:
				menu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 206),
					185,
					0, 8
				);
				if (page == 0) {
					for (int i = 0; i < 5; i++) {
						menu.addItem(new MenuItem(midlet.texts.get(2, midlet.firstDownloads[i]), null, 191, 44, midlet.firstDownloads[i], 4));
					}
				} else {
					for (int i = 0; i < 3; i++) {
						menu.addItem(new MenuItem(midlet.texts.get(2, midlet.secondDownloads[i]), null, 191, 44, midlet.secondDownloads[i], 4));
					}
				}
				return menu;

			// Replaces download itemIndex with the picked item: slots using the old download move
			// to the new one, and in category 1 also slots whose item isItemAvailable rejects;
			// then the download entry itself changes and 188 assigns the item to the selected row.
			case 191:
				for (int i = 0; i < 16; i++) {
					if (page == 0) {
						if (midlet.firstSelections[i] == midlet.firstDownloads[itemIndex]) {
							midlet.firstSelections[i] = (short) slotIndex;
							midlet.firstSelectionTypes[i] = (short) itemType;
						}
					} else if (midlet.secondSelections[i] == midlet.secondDownloads[itemIndex]
							|| !midlet.isItemAvailable(midlet.secondSelectionTypes[i], midlet.secondSelections[i])) {
						midlet.secondSelections[i] = (short) slotIndex;
						midlet.secondSelectionTypes[i] = (short) itemType;
					}
				}
				if (page == 0) {
					midlet.firstDownloads[itemIndex] = (short) slotIndex;
					midlet.firstDownloadTypes[itemIndex] = (short) itemType;
				} else {
					midlet.secondDownloads[itemIndex] = (short) slotIndex;
					midlet.secondDownloadTypes[itemIndex] = (short) itemType;
				}
				loadLevel(188);
				return null;

			// Apply-to-all question built from three text entries with the category word in
			// between; back returns to the slot list and confirm goes to 189.
			case 244:
			{
					this.transitioning = false;
					midlet.texts.append(
						textBuffer,
						0,
						228
					);
					final int categoryWordId = (page == 0) ? 223 : 222;
					midlet.texts.append(
						textBuffer,
						0,
						categoryWordId
					);
					midlet.texts.append(textBuffer, 0, 229);
					TextDialog applyToAllDlg = new TextDialog(
						midlet,
						midlet.canvas,
						null,
						textBuffer.toString(),
						181, 0, 189, 2, 224
					);
				return applyToAllDlg;
			}

			// Restart confirmation from the in-game menu; confirm goes to 302, which restarts and
			// breaks out to start the session.
			case 301:
			{
				TextDialog restartDlg = new TextDialog(
					midlet,
					midlet.canvas,
					null,
					midlet.texts.get(0, 232),
					8, 0, 302, 2, 160
				);
				this.transitioning = false;
				return restartDlg;
			}

			case 302:
				midlet.game.restart();
				break;

			// Debug: deletes the global save store, ignoring failure, marks the save as not loaded
			// and exits.
			case 304:
				try {
					RecordStore.deleteRecordStore("global.sav");
				} catch (Exception e) {}
				midlet.saveLoaded = false;
				midlet.exit();
				return null;

			// Saves settings and asks the platform to open the get-more-games URL; the app exits
			// on every path.
			case 313:
				try {
					String appProperty = midlet.getAppProperty("PROJ_GetMoreGames_URL");
					midlet.saveSettings();
					if (midlet.platformRequest(appProperty)) {
						midlet.exit();
					}
				} catch (Exception e) {
					midlet.exit();
				}
				midlet.exit();
				return null;

			// Get-more-games dialog: when the URL property starts with a space, message 2 is shown
			// with confirm target 0; otherwise message 3 with confirm 313.
			case 314:
			{
				midlet.texts.append(textBuffer, 0, 214);
				int confirmScreen = 0;
				int confirmStyle = -1;
				labelBuffer.append(midlet.getAppProperty("PROJ_GetMoreGames_URL"));
				int messageId;
				if (labelBuffer.charAt(0) == ' ') {
					messageId = 2;
				} else {
					messageId = 3;
					confirmScreen = 313;
					confirmStyle = 2;
				}
				TextDialog moreGamesDlg = new TextDialog(
					midlet,
					midlet.canvas,
					textBuffer.toString(),
					midlet.texts.get(1, messageId),
					6, 0, confirmScreen, confirmStyle, 168
				);
				return moreGamesDlg;
			}

			// Debug: adds 100 to both the spendable and the total points.
			case 315:
				midlet.points += 100;
				midlet.totalPoints += 100;
				loadLevel(6);
				return null;

			case 318:
				loadLevel(314);
				return null;

			// Walks blocks of six through (itemCounts[0] + itemCounts[1]) * 6 entries with
			// wrap-around, 323 backwards and 322 forwards, until an item fits the rules of the
			// list that opened the details. With total 60, going back from index 1 gives 55 and
			// forward from 55 gives 1; the found item's +3 value becomes cost.
			case 322:
			case 323:
			{
				// step to the previous or next item shown on the detail screen
				int total = (midlet.itemCounts[0] + midlet.itemCounts[1]) * 6;
				boolean found = false;
				int start = slotIndex;
				int index;
				if (id == 323) {
					start -= 6;
					index = start < 0 ? start + total : start;
				} else {
					start += 6;
					index = start > total ? start - total : start;
				}
				while (!found) {
					labelBuffer.setLength(0);
					midlet.texts.append(labelBuffer, 2, index + 4);
					int packed = gs60sol4.parseInt(labelBuffer);
					int kind = gs60sol4.itemKind(packed);
					labelBuffer.setLength(0);
					midlet.texts.append(labelBuffer, 2, index + 3);
					int value = gs60sol4.parseInt(labelBuffer);
					if (gs60sol4.itemCategory(packed) == page
							&& (detailScreen == 169
								? !midlet.isItemOwned(packed) && kind != 1 && value != 0
								: midlet.isItemOwned(packed) || kind == 1)) {
						found = true;
						labelBuffer.setLength(0);
						midlet.texts.append(labelBuffer, 2, index + 3);
						cost = gs60sol4.parseInt(labelBuffer);
						slotIndex = index;
					}
					if (!found) {
						if (id == 323) {
							index -= 6;
							index = index < 0 ? index + total : index;
							continue;
						}
						index += 6;
						index = index > total ? index - total : index;
					}
				}
				loadLevel(detailScreen);
				return null;
			}

			// In-game help with only the rules item; since fromGameMenu is set, the rules appear
			// as game messages.
			case 324:
				ScrollableMenu helpMenu = new ScrollableMenu(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 268),
					8,
					1, 8
				);

				helpMenu.addItem(new MenuItem(
						midlet.texts.get(0, 269),
						null, 20, 0, 0, 4
					));
				return helpMenu;

			// Quit prompt; confirm goes to the main menu 6 and back to lastCommand.
			case 325:
					TextDialog quitGameDlg = new TextDialog(
					midlet,
					midlet.canvas,
					midlet.texts.get(0, 239),
					midlet.texts.get(0, 240),
					lastCommand, 0, 6, 2, 224
				);
			return quitGameDlg;

			default:
				return null;
		}
		midlet.sound.stop();
		midlet.startSession(midlet.session);
		return null;
	}
	
	
	/**
	 * Applies the effect of a chosen item: id is the event, while eventId and data carry values
	 * whose meaning depends on the event, such as a row, variant, language or text index. It only
	 * changes state; the screen change is left to createScreen.
	 */
	public final void handleEvent(int eventId, int id, int data)
	{
		switch (id) 
		{
			case 1:
				midlet.session.close();
				return;
			// Data 0 disables and stops the sound, any other value enables and plays it.
			case 4:
				midlet.sound.setEnabled(data != 0);
				midlet.sound.setPlaying(data != 0);
				return;
			case 7:
				midlet.primaryToggle = data != 0;
				return;
			case 8:
				midlet.secondaryToggle = data != 0;
				return;
			// id - 9 is always 0 here, so the choice lands in settings[0].
			case 9:
				midlet.game.settings[id - 9] = (byte) data;
				return;
			// Each id from 10 to 25 picks one game class and its offset into midlet.variantData,
			// where the saved state of the variants is packed; load returns whether that state
			// holds a game in progress.
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				midlet.selectedVariant = (short) eventId;
				// A fresh session with state 0 replaces the old one before the game is created.
				midlet.session = new GameSession(midlet);
				midlet.session.state = 0;
				if (id == 10) {
					midlet.variantDataOffset = 0;
					midlet.game = new FirstVariant(midlet);
				}
				if (id == 12) {
					midlet.variantDataOffset = 275;
					midlet.game = new ThirdVariant(midlet);
				}
				if (id == 13) {
					midlet.variantDataOffset = 555;
					midlet.game = new FourthVariant(midlet);
				}
				if (id == 16) {
					midlet.variantDataOffset = 883;
					midlet.game = new SeventhVariant(midlet);
				}
				if (id == 11) {
					midlet.variantDataOffset = 1169;
					midlet.game = new SecondVariant(midlet);
				}
				if (id == 15) {
					midlet.variantDataOffset = 1588;
					midlet.game = new SixthVariant(midlet);
				}
				if (id == 14) {
					midlet.variantDataOffset = 1853;
					midlet.game = new FifthVariant(midlet);
				}
				if (id == 17) {
					midlet.variantDataOffset = 2170;
					midlet.game = new EighthVariant(midlet);
				}
				if (id == 18) {
					midlet.variantDataOffset = 2423;
					midlet.game = new NinthVariant(midlet);
				}
				if (id == 19) {
					midlet.variantDataOffset = 2685;
					midlet.game = new TenthVariant(midlet);
				}
				if (id == 20) {
					midlet.variantDataOffset = 2939;
					midlet.game = new EleventhVariant(midlet);
				}
				if (id == 21) {
					midlet.variantDataOffset = 3204;
					midlet.game = new TwelfthVariant(midlet);
				}
				if (id == 22) {
					midlet.variantDataOffset = 3463;
					midlet.game = new ThirteenthVariant(midlet);
				}
				if (id == 23) {
					midlet.variantDataOffset = 3725;
					midlet.game = new FourteenthVariant(midlet);
				}
				if (id == 24) {
					midlet.variantDataOffset = 4164;
					midlet.game = new FifteenthVariant(midlet);
				}
				if (id == 25) {
					midlet.variantDataOffset = 4417;
					midlet.game = new SixteenthVariant(midlet);
				}
				midlet.gameInProgress = midlet.game.load(midlet.variantData, midlet.variantDataOffset);
				return;
			// Help topic text id, used by screen 22 and for the topic list anchor.
			case 28:
				helpTopic = data;
				return;
			// Sets the text language and records event and index so loadSaveData can repeat the
			// choice, reloads the title, clears the achievement names, refreshes the texts and
			// saves; 33, 35 and 37 do the same for the other languages.
			case 32:
				midlet.texts.setLanguage("eng");
				midlet.languageEvent = id;
				midlet.languageIndex = eventId;
				midlet.localizedTitle = midlet.texts.get(0, 107);
				for (int i = 0; i < 32; i++) {
					midlet.achievementNames[i] = null;
				}
				midlet.refreshTexts();
				midlet.saveSettings();
				return;
			case 33:
				midlet.texts.setLanguage("spa");
				midlet.languageEvent = id;
				midlet.languageIndex = eventId;
				midlet.localizedTitle = midlet.texts.get(0, 107);
				for (int i = 0; i < 32; i++) {
					midlet.achievementNames[i] = null;
				}
				midlet.refreshTexts();
				midlet.saveSettings();
				return;
			case 35:
				midlet.texts.setLanguage("fra");
				midlet.languageEvent = id;
				midlet.languageIndex = eventId;
				midlet.localizedTitle = midlet.texts.get(0, 107);
				for (int i = 0; i < 32; i++) {
					midlet.achievementNames[i] = null;
				}
				midlet.refreshTexts();
				midlet.saveSettings();
				return;
			case 37:
				midlet.texts.setLanguage("ger");
				midlet.languageEvent = id;
				midlet.languageIndex = eventId;
				midlet.localizedTitle = midlet.texts.get(0, 107);
				for (int i = 0; i < 32; i++) {
					midlet.achievementNames[i] = null;
				}
				midlet.refreshTexts();
				midlet.saveSettings();
				return;
			case 42:
				achievementIndex = data;
				return;
			// Item picked: stores its text index and reads the +3 entry into cost and the +4 entry
			// into itemType.
			case 43:
			case 50:
				slotIndex = data;
				labelBuffer.setLength(0);
				midlet.texts.append(labelBuffer, 2, data + 3);
				cost = gs60sol4.parseInt(labelBuffer);
				labelBuffer.setLength(0);
				midlet.texts.append(labelBuffer, 2, data + 4);
				itemType = gs60sol4.parseInt(labelBuffer);
				return;
			// Deletes the record store named from dl_item_, the type of download eventId in the
			// current category, and .bin; failure is ignored.
			case 44:
			{
				itemIndex = eventId;
				labelBuffer.setLength(0);
				labelBuffer.append("dl_item_");
				if (page == 0) {
					labelBuffer.append(midlet.firstDownloadTypes[itemIndex]);
				} else {
					labelBuffer.append(midlet.secondDownloadTypes[itemIndex]);
				}
				labelBuffer.append(".bin");
				final String fileId = labelBuffer.toString();

				try {
					RecordStore.deleteRecordStore(fileId);
					break;
				} catch (final Exception e) {
					return;
				}
			}
			// Slot row picked; returnCommand 181 makes the owned list assign items to this row.
			case 46:
				selectedRow = eventId;
				returnCommand = 181;
				return;
			case 47:
				page = 0;
				return;
			case 48:
				page = 1;
				return;
			// Variant picked from the list; screen 162 then creates it.
			case 71:
				midlet.selectedVariant = (short) eventId;
				break;
			case 72:
				return;
			default:
				break;
		}
	}
	
	
	/**
	 * Stores the number entered in the game number picker.
	 */
	public final void setNumericInput(int id, StringBuffer data)
	{
		// Only the game number picker (12) stores input. A number that does not parse resets it to 0.
		switch (id)
		{
		
			case 12:
				try
				{
					// parseInt throws on empty or non-digit text, which leads to the reset below.
					typedNumber = Integer.parseInt(data.toString());
					return;
				}
				catch (Exception e)
				{
					typedNumber = 0;
				}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Loads the saved data or the menu font for the given loading step.
	 */
	public final void prepareResources(int type)
	{
		// Steps 1 and 2 both read the save data; step 3 loads the menu font with a bold medium
		// proportional system font passed along, registers four colour pairs and applies the
		// fonts.
		switch (type)
		{
			case 1:
				loadSaveData();
				return;

			case 2:
				loadSaveData();
				return;

			case 3:
				midlet.menuFont.load(midlet, "/g_font_menu.fnt", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 5);
				midlet.menuFont.addColor(394758, 16777215);
				midlet.menuFont.addColor(16777215, 7077888);
				midlet.menuFont.addColor(14935011, 0);
				midlet.menuFont.addColor(1184274, 16777215);
				midlet.applyFonts();
			break;

			default:
			break;
		}
	}

	
	/**
	 * Draws the menu splash centred on the point (88, 104), loading it once into
	 * midlet.splashImage with the PNG tried first and the JPEG second; a 176 by 208 image is drawn
	 * at (0, 0).
	 */
	public final void showSplashImage()
	{
		midlet.clearScreen();
		
				if (midlet.splashImage == null)
				{
					try
					{
						midlet.splashImage = Image.createImage("/menu_splash.png");
					}
					catch (Exception e1)
					{
					}
					
					// fall back to a JPEG version of the splash image
					if (midlet.splashImage == null)
					{
						try
						{
							midlet.splashImage = Image.createImage("/menu_splash.jpg");
						}
						catch (Exception e2)
						{
						}
					}
				}
			midlet.drawImage(midlet.splashImage,
				         88 - (midlet.splashImage.getWidth() >> 1),
				         104 - (midlet.splashImage.getHeight() >> 1));
	}

	/** Reads the global save record and applies the stored settings and progress. */
	private void loadSaveData()
	{
		midlet.texts.setDecoderPath(0, "/huffman_data_");
		midlet.texts.setTextPath(0, 0, "/text_global_");
		midlet.loadTexts();
		// data stays null when the store, record or header check fails; the reads below still run
		// with null, and the selection arrays then get explicit defaults.
		DataInputStream data = null;
		RecordStore store = null;
		try
		{
			// Opening with false does not create the store, so without one the catch runs and data
			// stays null. The store is closed once record 1 is copied, since reading works on the
			// byte array.
			store = RecordStore.openRecordStore("global.sav", false);
			byte[] record = store.getRecord(1);
			data = new DataInputStream(new ByteArrayInputStream(record));
			store.closeRecordStore();
			store = null;
			// a record that does not start with 53 is ignored
			if (gs60sol4.readByte(data) != 53)
			{
				try
				{
					data.close();
				}
				catch (Exception e1)
				{
				}
				data = null;
			}
		}
		catch (Exception e)
		{
			try
			{
				if (store != null)
				{
					store.closeRecordStore();
				}
				if (data != null)
				{
					data.close();
					data = null;
				}
			}
			catch (Exception e1)
			{
				data = null;
			}
		}

		// Fields are read in the record's fixed order, so this order is the save layout. Flags are
		// stored inverted, and any exception stops reading at that point, leaving later fields as
		// they were.
		try
		{
			midlet.soundEnabled = !gs60sol4.readBoolean(data);
			// The player stays off after loading; soundEnabled keeps the stored choice for the
			// sound menu at screen 44.
			midlet.sound.setEnabled(false);
			midlet.primaryToggle = !gs60sol4.readBoolean(data);
			midlet.secondaryToggle = !gs60sol4.readBoolean(data);
			midlet.languageEvent = gs60sol4.readInt(data);
			midlet.languageIndex = gs60sol4.readInt(data);
			midlet.selectedVariant = gs60sol4.readCount(data);
			midlet.savedFlag = gs60sol4.readBoolean(data);

			// 23 score tables, each with streaks, wins, played count, best time and five top
			// scores; a table whose best score is 0 is cleared.
			for (int i = 0; i < 23; i++)
			{
				midlet.scoreTables[i].currentStreak = gs60sol4.readCount(data);
				midlet.scoreTables[i].bestStreak = gs60sol4.readCount(data);
				midlet.scoreTables[i].wins = gs60sol4.readCount(data);
				midlet.scoreTables[i].played = gs60sol4.readCount(data);
				midlet.scoreTables[i].bestTime = gs60sol4.readInt(data);

				for (int j = 0; j < 5; j++)
				{
					midlet.scoreTables[i].topScores[j] = gs60sol4.readInt(data);
				}

				if (midlet.scoreTables[i].topScores[0] == 0)
				{
					midlet.scoreTables[i].clear();
				}
			}

			// without a save record the defaults are used
			for (int i = 0; i < 16; i++) {
			midlet.firstSelections[i] = (short)gs60sol4.readShort(data);
			if(data == null)	{ midlet.firstSelections[i] = (short)gs60sol4.defaultSelection(0); }

			midlet.secondSelections[i] = (short)gs60sol4.readShort(data);
			if(data == null)	{ midlet.secondSelections[i] = (short)gs60sol4.defaultSelection(1); }

			midlet.firstSelectionTypes[i] = (short)gs60sol4.readShort(data);
			if(data == null)	{ midlet.firstSelectionTypes[i] = 5001; }

			midlet.secondSelectionTypes[i] = (short)gs60sol4.readShort(data);
			if(data == null)	{ midlet.secondSelectionTypes[i] = 4001; }
			}
			// 4727 bytes of packed variant state, then 32 achievement progress bytes.
			gs60sol4.readBytes(data, midlet.variantData, 4727);
			gs60sol4.readBytes(data, midlet.achievementCurrent, 32);

			for (int i = 0; i < 32; i++)
			{
				midlet.achievementCompleted[i] = gs60sol4.readInt(data);
				midlet.achievementProgress[i] = gs60sol4.readInt(data);
			}
			midlet.points = gs60sol4.readInt(data);
			midlet.totalPoints = gs60sol4.readInt(data);
			midlet.variantMask = gs60sol4.readInt(data);
			midlet.tableMask = gs60sol4.readInt(data);

			for (int i = 0; i < 5; i++)
			{
				midlet.firstDownloads[i] = (short)gs60sol4.readShort(data);
				midlet.firstDownloadTypes[i] = (short)gs60sol4.readShort(data);
			}

			for (int i = 0; i < 3; i++)
			{
				midlet.secondDownloads[i] = (short)gs60sol4.readShort(data);
				midlet.secondDownloadTypes[i] = (short)gs60sol4.readShort(data);
			}

			for (int i = 0; i < 2; i++)
			{
				for (int j = 0; j < 8; j++)
				{
					midlet.itemSlots[i][j] = gs60sol4.readInt(data);
				}
			}

			midlet.savedSecondCount = gs60sol4.readInt(data);
			midlet.savedFirstCount = gs60sol4.readInt(data);
			// When the second stored count is 0 the items are counted again and those counts kept;
			// either way itemCounts ends up with the stored or counted values.
			if (midlet.savedSecondCount == 0)
			{
				midlet.countItems();
				midlet.savedFirstCount = midlet.itemCounts[0];
				midlet.savedSecondCount = midlet.itemCounts[1];
			}
			midlet.itemCounts[0] = midlet.savedFirstCount;
			midlet.itemCounts[1] = midlet.savedSecondCount;
			for (int i = 0; i < 17 ; i++)
			{
				midlet.storedFlags[i] = gs60sol4.readBoolean(data);
			}

			midlet.highScoreMode = (byte)gs60sol4.readByte(data);
		}
		catch (Exception e)
		{
		}

		if (data != null)
		{
			try
			{
				data.close();
			}
			catch (Exception e)
			{
			}
		}

		// A stored language event is replayed through handleEvent, so event 33 with its index sets
		// that language again, before the texts are refreshed.
		midlet.saveLoaded = true;
		if (midlet.languageEvent != 0)
		{
			handleEvent(midlet.languageIndex, midlet.languageEvent, 0);
		}

		midlet.refreshTexts();
	}

	/**
	 * Only passes the midlet to GameScreen; the navigation fields start at their declared
	 * defaults, such as helpTopic 115 for the first topic.
	 */
	public MainMenu(gs60sol4 midlet)
	{
		super(midlet);
	}

}
