/*
 * Holds the state behind a MenuItem2 screen: localized menu labels, player stats with timed buffs,
 * and a settings page of twenty numbered options. loadLanguage reads the Language application
 * property and then builds the items and their labels, while getClientVersion and getPartner read
 * other properties with fallbacks. updateBonuses and tickCash share health, cashProgress and the
 * bonus fields: the first totals the live buffs and sets the health cap, the second regrows health
 * toward that cap, and both set gameState.stopped when health is clamped. The settings page uses
 * one option index across getTitleText, getOptionText, getDescriptionText, decreaseOption and
 * increaseOption, so each index must mean the same setting in all five.
 */
package Game;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import unnamed.Dialog;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.TextBox;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

	private void initLabels() {
		// Every MenuOption field is dereferenced here, so each must be non-null before this runs;
		// loadLanguage calls initItems immediately before it. Several options share one string,
		// such as the many that take closeItemText.
		closeButton.label = TextStrings.closeButtonText;
		confirmButton.label = TextStrings.confirmButtonText;
		chatEntryButton.label = TextStrings.chatEntryText;
		chatSendButton.label = TextStrings.chatSendText;
		menuItem6.label = TextStrings.labelEText;
		menuItem53.label = TextStrings.commandBText;
		menuItem63.label = TextStrings.commandCText;
		menuItem45.label = TextStrings.labelHText;
		menuItem98.label = TextStrings.labelGText;
		// The period and rate labels are built from one format string by replacing "%" with the
		// number, so a format such as "% min" yields "1 min", "5 min", "15 min" and "30 min".
		labelPeriod1.label = StringUtil.replace(TextStrings.periodFormat, "%", "1");
		labelPeriod5.label = StringUtil.replace(TextStrings.periodFormat, "%", "5");
		labelPeriod15.label = StringUtil.replace(TextStrings.periodFormat, "%", "15");
		labelPeriod30.label = StringUtil.replace(TextStrings.periodFormat, "%", "30");
		labelRate1.label = StringUtil.replace(TextStrings.rateFormat, "%", "1");
		labelRate3.label = StringUtil.replace(TextStrings.rateFormat, "%", "3");
		labelRate12.label = StringUtil.replace(TextStrings.rateFormat, "%", "12");
		labelRate24.label = StringUtil.replace(TextStrings.rateFormat, "%", "24");
		menuItem36.label = TextStrings.menuItem36Text;
		menuItem89.label = TextStrings.menuItem89Text;
		menuItem109.label = TextStrings.menuItem109Text;

		chatCloseButton.label = TextStrings.chatCloseText;
		menuItem7.label = TextStrings.commandDText;
		menuItem8.label = TextStrings.chatEntryText;
		menuItem35.label = TextStrings.commandFText;
		closeItem.label = TextStrings.closeItemText;
		equipOption.label = TextStrings.equipOptionText;
		equipSlot.label = TextStrings.equipSlotText;
		filterButton.label = TextStrings.filterText;
		buyOption.label = TextStrings.buyOptionText;
		menuItem28.label = TextStrings.menuItem28Text;
		menuItem29.label = TextStrings.closeItemText;
		menuItem117.label = TextStrings.menuItem117Text;
		dismissOption.label = TextStrings.dismissText;
		firstAttack.label = TextStrings.firstAttackText;

		menuItem13.label = TextStrings.closeItemText;
		menuItem14.label = TextStrings.menuItem14Text;
		menuItem15.label = TextStrings.menuItem15Text;
		mailButton.label = TextStrings.mailText;
		mailCloseButton.label = TextStrings.closeItemText;
		guildButton.label = TextStrings.closeItemText;
		backToListButton.label = TextStrings.backToListText;
		backToMainButton.label = TextStrings.closeItemText;
		friendButton.label = TextStrings.friendText;
		friendCloseButton.label = TextStrings.closeItemText;
		acceptButton.label = TextStrings.closeItemText;
		menuItem119.label = TextStrings.menuItem119Text;
		declineButton.label = TextStrings.declineText;

		cancelButton.label = TextStrings.menuItem117Text;
		menuItem25.label = TextStrings.menuItem25Text;
		menuItem26.label = TextStrings.menuItem26Text;
		menuItem27.label = TextStrings.filterText;
		deleteButton.label = TextStrings.deleteText;
		editButton.label = TextStrings.editText;
		menuItem85.label = TextStrings.menuItem85Text;
		menuItem120.label = TextStrings.menuItem120Text;
		menuItem30.label = TextStrings.menuItem30Text;
		menuItem31.label = TextStrings.mailText;
		menuItem33.label = TextStrings.menuItem33Text;
		infoButton.label = TextStrings.infoText;
		menuItem34.label = TextStrings.menuItem34Text;
		menuItem99.label = TextStrings.menuItem99Text;
		buyButton.label = TextStrings.closeItemText;
		menuItem122.label = TextStrings.menuItem122Text;
		menuItem123.label = TextStrings.menuItem123Text;
		buyItem.label = TextStrings.buyItemText;

		menuItem124.label = TextStrings.menuItem124Text;
		dropButton.label = TextStrings.dropText;
		menuItem46.label = TextStrings.commandFText;
		armorItem.label = TextStrings.armorText;
		menuItem48.label = TextStrings.itemBText;
		menuItem49.label = TextStrings.itemCText;
		confirmItem.label = TextStrings.confirmItemText;
		listPrevButton.label = TextStrings.listPrevText;

		listBackButton.label = TextStrings.closeItemText;
		itemInfoButton.label = TextStrings.itemInfoText;
		itemUseButton.label = TextStrings.itemUseText;
		equipItem.label = TextStrings.equipItemText;
		itemSortButton.label = TextStrings.commandFText;
		dropItem.label = TextStrings.dropItemText;
		inspectItem.label = TextStrings.armorText;
		itemLockButton.label = TextStrings.itemBText;
		deleteItem.label = TextStrings.itemCText;

		itemBackButton.label = TextStrings.menuItem99Text;
		introSound.label = TextStrings.introSoundText;
		menuItem126.label = TextStrings.closeItemText;
		inviteButton.label = TextStrings.closeItemText;
		kickButton.label = TextStrings.kickText;
		banButton.label = TextStrings.banText;
		downItem.label = TextStrings.downItemText;
		leftCommand.label = TextStrings.firstAttackText;
		cancelButton2.label = TextStrings.closeItemText;

		menuItem121.label = TextStrings.introSoundText;
		menuItem70.label = TextStrings.menuItem70Text;
		menuItem78.label = TextStrings.declineText;
		menuItem79.label = TextStrings.filterText;
		attackButton.label = TextStrings.menuItem117Text;
		defendButton.label = TextStrings.editText;
		menuItem86.label = TextStrings.menuItem85Text;
		menuItem71.label = TextStrings.menuItem71Text;
		menuItem72.label = TextStrings.chatEntryText;

		backOption.label = TextStrings.listPrevText;
		chestItem.label = TextStrings.menuItem28Text;
		backItem.label = TextStrings.closeItemText;

		buttonStyle.label = TextStrings.buttonStyleText;
		backgroundImage2.label = TextStrings.backgroundImage2Text;
		checkBox.label = TextStrings.checkBoxText;
		checkBoxAlt.label = TextStrings.checkBoxAltText;
		languageButton.label = TextStrings.languageText;
		menuItem90.label = TextStrings.buttonStyleText;
		menuItem91.label = TextStrings.backgroundImage2Text;
		blockButton.label = TextStrings.checkBoxText;
		enableCancelToggle.label = TextStrings.checkBoxAltText;
		chatButton.label = TextStrings.menuItem34Text;
		confirmAllToggle.label = TextStrings.confirmAllText;
		cancelButton3.label = TextStrings.confirmAllText;
		menuItem102.label = TextStrings.buyItemText;
		menuItem103.label = TextStrings.extraTogglePText;
		menuItem104.label = TextStrings.extraToggleQText;
		applyButton.label = TextStrings.applyText;
		acceptButton2.label = TextStrings.acceptText;
		menuItem66.label = TextStrings.closeItemText;
		menuItem107.label = TextStrings.extraToggleUText;
		menuItem108.label = TextStrings.menuItem34Text;
		detailButton.label = TextStrings.commandFText;
		filterAllOption.label = TextStrings.filterAllText;
		filterWeaponOption.label = TextStrings.filterWeaponText;
		filterArmorOption.label = TextStrings.menuItem28Text;
		filterItemOption.label = TextStrings.filterItemText;
		cartButton.label = TextStrings.backToListText;
		checkoutButton.label = TextStrings.closeItemText;
		menuItem127.label = TextStrings.menuItem71Text;
		fourthButton.label = TextStrings.closeItemText;

		return;
	}

	private String getClientVersion() {
		String ver;
		try {
			// getAppProperty returns null when the property is absent, so callers get null both
			// for a missing key and for any exception.
			ver = canvas2.midlet.getAppProperty("Client_Version");
		} catch (Exception e) {
			ver = null;
		}
		return ver;
	}

	private void loadLanguage() {
		int i;
		String lang = null;
		try {
			// The property value is lowercased and compared with each entry of flagNames, so the
			// entries must be lowercase to match. When the value is null or matches no entry,
			// labelIndex keeps its current value; only an exception resets it to 0.
			lang = canvas2.midlet.getAppProperty("Language");
			if (lang != null) {
				lang = lang.toLowerCase();
				for (i = 0; i < flagNames.length; i++) {
					if (lang.equals(flagNames[i])) {
						labelIndex = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			labelIndex = 0;
		}
		// initItems runs before initLabels because initLabels writes into the option objects.
		initItems();
		initLabels();
	}

	private int getPartner() {
		int partner;
		String tmp;
		try {
			tmp = canvas2.midlet.getAppProperty("Partner");
			// A missing property gives null, and Integer.parseInt(null) throws
			// NumberFormatException, so a missing or non-numeric value both fall back to 1.
			partner = Integer.parseInt(tmp);
		} catch (Exception e) {
			partner = 1;
		}
		return partner;
	}

	// Version numbers are packed as major * 10000 + minor * 100 + patch.
	private static int getMajorVersion(int versionNumber) {
		// Example: 10203 / 10000 gives major 1.
		return versionNumber / 10000;
	}

	private static int getMinorVersion(int versionNumber) {
		// Example: 10203 % 10000 is 203, and 203 / 100 gives minor 2. Minor and patch must each
		// stay below 100 to survive the packing.
		return (versionNumber % 10000) / 100;
	}

	private static int getPatchVersion(int versionNumber) {
		// Example: 10203 % 100 gives patch 3.
		return versionNumber % 100;
	}

	// Sums the active buffs, drops the expired ones and caps health to the new maximum.
	private void updateBonuses() {
		// These accumulators are cleared on every call. When buffTable is empty the block below is
		// skipped, so bonus, bonusDefense, bonusAgility and bonusLuck keep the values from the
		// last call that had buffs.
		bonusIncome = 0;
		int cashTick = 0;
		int hp = 0;
		elapsedTime = 0L;
		bonusSumA = 0;
		bonusSumB = 0;
		if (buffTable.size() > 0) {
			Enumeration enum2 = buffTable.elements();
			while (enum2.hasMoreElements()) {
				Placement buff = (Placement) enum2.nextElement();
				// The clock is read again for each buff, so every buff is judged against the
				// moment it is reached.
				long time = System.currentTimeMillis();
				// An expired buff is removed from buffTable under its Short(rank) key and from
				// buffList at its first entry with the same rank, so the two collections stay in
				// step.
				if (buff.endTime <= time) {
					buffTable.remove(new Short(buff.rank));
					for (int i = 0; i < buffList.size(); i++) {
						Placement buff2 = (Placement) buffList.elementAt(i);
						if (buff2.rank == buff.rank) {
							buffList.removeElementAt(i);
							break;
						}
					}
				} else {
					bonusIncome += buff.x;
					hp += buff.y;
					bonusSumA += buff.width;
					bonusSumB += buff.height;
					cashTick += buff.frames;
					// elapsedTime ends up as the shortest remaining time among live buffs, with 0
					// meaning none was seen. Example: buffs ending 5000 ms and 2000 ms from now
					// leave elapsedTime at 2000.
					if (elapsedTime == 0L || elapsedTime > buff.endTime - time) {
						elapsedTime = buff.endTime - time;
					}
				}
			}
			if (bonusSumB != 0) {
				// Integer arithmetic truncates each term. Example: hp 10, baseWidth 50, bonusSumB
				// 20 and bonusPercent 5 give 10 + 60 * 20 / 100 + 10 * 5 / 100 = 10 + 12 + 0 = 22.
				bonus = hp + ((baseWidth + hp) * bonusSumB / 100) + (hp * bonusPercent / 100);
				bonusDefense = hp + ((bonusPercentB + hp) * bonusSumB / 100) + (hp * bonusPercent / 100);
			} else {
				bonus = hp;
				bonusDefense = hp;
			}
			// The same summed frames value feeds both bonusAgility and bonusLuck.
			bonusAgility = cashTick;
			bonusLuck = cashTick;
			if (bonusSumA != 0) {
				// Example: baseHealth 100, baseCash 20, a summed bonusIncome of 30, bonusSumA 10
				// and attackPower 0 give 30 + 150 * 10 / 100 = 45, so the health cap becomes 100 +
				// 20 + 45 = 165.
				bonusIncome = bonusIncome + ((baseHealth + baseCash + bonusIncome) * bonusSumA / 100) + (bonusIncome * attackPower / 100);
			}
		}
		// This runs even with no buffs, so a cap that shrank because a buff expired pulls health
		// down here.
		if (health > baseHealth + baseCash + bonusIncome) {
			health = baseHealth + baseCash + bonusIncome;
			gameState.stopped = true;
		}
	}

	private final void clearCaches() {
		// Empties the dialog list, the image cache and animator2 together; nothing else is reset.
		dialog.removeAllElements();
		imageCache.clear();
		animator2.removeAllElements();
		return;
	}

	// Regenerates health in hundredths until the maximum is reached.
	public final void tickCash() {
		if (health < baseHealth + baseCash + bonusIncome) {
			// selectedIndex is added every call, so a value of 25 raises health by one point every
			// four calls.
			cashProgress += selectedIndex;
			// health is recomputed from cashProgress rather than incremented, so a health value
			// set elsewhere is replaced by cashProgress / 100 on the next call. Once health
			// reaches the cap, the outer test fails and cashProgress stops growing.
			health = cashProgress / 100;
			if (health >= baseHealth + baseCash + bonusIncome) {
				health = baseHealth + baseCash + bonusIncome;
				gameState.stopped = true;
			}
		}
		return;
	}

	private static String getTitleText(int titleType) {
		// Indexes 0 to 19 each map to a title; any other index returns an empty string.
		String retval = "";
		switch (titleType) {
			case 0:
				retval = TextStrings.optionTitle0;
				break;
			case 1:
				retval = TextStrings.optionTitle1;
				break;
			case 2:
				retval = TextStrings.optionTitle2;
				break;
			case 3:
				retval = TextStrings.optionTitle3;
				break;
			case 4:
				retval = TextStrings.optionTitle4;
				break;
			case 5:
				retval = TextStrings.optionTitle5;
				break;
			case 6:
				retval = TextStrings.optionTitle6;
				break;
			case 7:
				retval = TextStrings.optionTitle7;
				break;
			case 8:
				retval = TextStrings.optionTitle8;
				break;
			case 9:
				retval = TextStrings.optionTitle9;
				break;
			case 10:
				retval = TextStrings.optionTitle10;
				break;
			case 11:
				retval = TextStrings.optionTitle11;
				break;
			case 12:
				retval = TextStrings.optionTitle12;
				break;
			case 13:
				retval = TextStrings.optionTitle13;
				break;
			case 14:
				retval = TextStrings.optionTitle14;
				break;
			case 15:
				retval = TextStrings.optionTitle15;
				break;
			case 16:
				retval = TextStrings.optionTitle16;
				break;
			case 17:
				retval = TextStrings.optionTitle17;
				break;
			case 18:
				retval = TextStrings.optionTitle18;
				break;
			case 19:
				retval = TextStrings.optionTitle19;
				break;
			default:
				break;
		}
		return retval;
	}

	private String getOptionText(int optionType) {
		String options = "";
		switch (optionType) {
			case 0:
				// Boolean options show the shared on or off text.
				options = flagOne ? TextStrings.onText : TextStrings.offText;
			break;

			case 1:
				// difficulty is shown out of 100, so 70 becomes "70/100".
				options = new StringBuffer().append("").append(difficulty).append("/100").toString();
			break;

			case 2:
				options = flagTwo ? TextStrings.onText : TextStrings.offText;
			break;

			case 3:
				options = flagThree ? TextStrings.onText : TextStrings.offText;
			break;

			// highScore moves in steps of 60 and shows as a sign, two digits of highScore / 60,
			// and ":00". Example: -300 gives "-", then 5, which is padded to "05", giving
			// "-05:00"; zero gives "00:00" with no sign.
			case 4:
				options = "";
				if (highScore > 0) {
					options = new StringBuffer().append(options).append("+").toString();
				} else if (highScore < 0) {
					options = new StringBuffer().append(options).append("-").toString();
				}
				if (Math.abs(highScore / 60) < 10) {
					options = new StringBuffer().append(options).append("0").toString();
				}
				options = new StringBuffer().append(options).append("").append(Math.abs(highScore / 60)).append(":00").toString();
			break;

			case 5:
				options = autoSaveOn ? TextStrings.onText : TextStrings.offText;
			break;

			case 6:
				// Indexes 6, 7 and 14 show no value; in decreaseOption they open another screen
				// instead.
				options = "";
			break;

			case 7:
				options = "";
			break;

			case 8:
				// A difficultyLevel outside 0 to 2 shows the level 0 text, matching the reset done
				// before it is stepped.
				switch (difficultyLevel) {
					case 0:
						options = TextStrings.levelText0;
					break;

					case 1:
						options = TextStrings.levelText1;
					break;

					case 2:
						options = TextStrings.levelText2;
					break;

					default:
						options = TextStrings.levelText0;
					break;
				}
			break;

			case 9:
				options = flagFive ? TextStrings.onText : TextStrings.offText;
			break;

			case 10:
				options = new StringBuffer().append("").append(storageUsed).toString();
			break;

			case 11:
				options = new StringBuffer().append("").append(graphicsQuality).toString();
			break;

			case 12:
				options = new StringBuffer().append("").append(bestStreak).toString();
			break;

			case 13:
				options = flagSix ? TextStrings.onText : TextStrings.offText;
			break;

			case 14:
				options = "";
			break;

			case 15:
				// Values outside 0 to 3 match no case and leave the empty string.
				switch (boostCount) {
					case 0:
						options = TextStrings.choiceText0;
					break;

					case 1:
						options = TextStrings.choiceText1;
					break;

					case 2:
						options = TextStrings.choiceText2;
					break;

					case 3:
						options = TextStrings.choiceText3;
					break;
				}
			break;

			case 16:
				switch (colorG) {
					case 0:
						options = TextStrings.choiceText0;
					break;

					case 1:
						options = TextStrings.choiceText1;
					break;

					case 2:
						options = TextStrings.choiceText2;
					break;

					case 3:
						options = TextStrings.choiceText3;
					break;
				}
			break;

			case 17:
				switch (bombCount) {
					case 0:
						options = TextStrings.choiceText0;
					break;

					case 1:
						options = TextStrings.choiceText1;
					break;

					case 2:
						options = TextStrings.choiceText2;
					break;

					case 3:
						options = TextStrings.choiceText3;
					break;
				}
			break;

			case 18:
				options = animationsOn ? TextStrings.onText : TextStrings.offText;
			break;

			case 19:
				options = confirmed ? TextStrings.onText : TextStrings.offText;
			break;
		}
		return options;
	}

	private void decreaseOption(int optionType) {
		switch (optionType) {
			case 0:
				// The boolean options toggle on this path; increaseOption leaves them untouched.
				// Turning flagOne on sets channel 1 to the difficulty level before starting it,
				// and turning it off stops that channel.
				flagOne = !flagOne;
				if (flagOne) {
					soundPlayer.setVolume(1, difficulty);
					soundPlayer.play(1, 0);
				} else {
					soundPlayer.stop(1);
				}
			break;

			case 1:
				// The value moves in steps of 10 and is only lowered while above 0, so it stays at
				// 0 or above as long as it is kept a multiple of 10. Both the player's volume
				// field and channel 1 are updated.
				if (difficulty > 0) {
					difficulty -= 10;
					soundPlayer.volume = difficulty;
					soundPlayer.setVolume(1, difficulty);
				}
			break;

			case 2:
				flagTwo = !flagTwo;
			break;

			case 3:
				flagThree = !flagThree;
				// Only this toggle saves the profile straight away.
				saveProfile();
			break;

			case 4:
				// The floor is -720, which getOptionText shows as "-12:00".
				if (highScore > -720) {
					highScore -= 60;
				}
			break;

			case 5:
				autoSaveOn = !autoSaveOn;
			break;

			case 6:
				// Indexes 6, 7 and 14 call refreshScreen with 31, 36 and 42 respectively.
				refreshScreen(31);
			break;

			case 7:
				refreshScreen(36);
			break;

			case 8:
				// An out-of-range difficultyLevel is reset to 0 first, so the step below always
				// starts from 0, 1 or 2. applyFontScheme runs only when the level actually
				// changes.
				if (difficultyLevel < 0 || difficultyLevel > 2) {
					difficultyLevel = 0;
				}
				if (difficultyLevel > 0) {
					difficultyLevel--;
					applyFontScheme();
				}
			break;

			case 9:
				// This shows a prompt with id 15 chosen by the current flagFive value but does not
				// change flagFive here.
				messageBox.setText(flagFive ? TextStrings.flagFiveOnPrompt : TextStrings.flagFiveOffPrompt, 15);
			break;

			case 10:
				messageBox.setText(TextStrings.option10Prompt, 16);
			break;

			case 11:
				// Steps of 50 with a floor of 50; each change is passed to canvas2.keyHandler.
				if (graphicsQuality > 50) {
					graphicsQuality -= 50;
					canvas2.keyHandler.setQuality(graphicsQuality);
				}
			break;

			case 12:
				// Steps of 10 with a floor of 10, passed on through setSensitivity.
				if (bestStreak > 10) {
					bestStreak -= 10;
					canvas2.keyHandler.setSensitivity(bestStreak);
				}
			break;

			case 13:
				// After the toggle, the smile tables and the chat lines are rebuilt and the scroll is
				// clamped again, because the set of lines may change.
				flagSix = !flagSix;
				loadSmiles();
				itemList.refreshLines(true);
				itemList.clampScroll(0);
			break;

			case 14:
				refreshScreen(42);
			break;

			case 15:
				// Indexes 15 to 17 share the range 0 to 3 that getOptionText can display.
				if (boostCount > 0) {
					boostCount--;
				}
			break;

			case 16:
				if (colorG > 0) {
					colorG--;
				}
			break;

			case 17:
				if (bombCount > 0) {
					bombCount--;
				}
			break;

			case 18:
				animationsOn = !animationsOn;
				loadSmiles();
				itemList.refreshLines(true);
				itemList.clampScroll(0);
			break;

			case 19:
				confirmed = !confirmed;
			break;
		}
		return;
	}

	private void increaseOption(int optionType) {
		switch (optionType) {
			// Only ranged options move upward; toggles and screen actions do nothing on this path.
			case 0:
			break;

			case 1:
				if (difficulty < 100) {
					difficulty += 10;
					soundPlayer.volume = difficulty;
					soundPlayer.setVolume(1, difficulty);
				}
			break;

			case 2:
			break;

			case 3:
			break;

			case 4:
				// The ceiling is 780, shown as "+13:00", so the full range is -720 to 780.
				if (highScore < 780) {
					highScore += 60;
				}
			break;

			case 5:
			break;

			case 6:
			break;

			case 7:
			break;

			case 8:
				if (difficultyLevel < 0 || difficultyLevel > 2) {
					difficultyLevel = 0;
				}
				if (difficultyLevel < 2) {
					difficultyLevel++;
					applyFontScheme();
				}
			break;

			case 9:
			break;

			case 10:
			break;

			case 11:
				// The ceiling is 1000, matching the floor of 50 in decreaseOption.
				if (graphicsQuality < 1000) {
					graphicsQuality += 50;
					canvas2.keyHandler.setQuality(graphicsQuality);
				}
			break;

			case 12:
				// The ceiling is 200, against a floor of 10.
				if (bestStreak < 200) {
					bestStreak += 10;
					canvas2.keyHandler.setSensitivity(bestStreak);
				}
			break;

			case 13:
			break;

			case 14:
			break;

			case 15:
				// The ceiling is 3 for indexes 15 to 17, the highest value with display text.
				if (boostCount < 3) {
					boostCount++;
				}
			break;

			case 16:
				if (colorG < 3) {
					colorG++;
				}
			break;

			case 17:
				if (bombCount < 3) {
					bombCount++;
				}
			break;

			case 18:
			break;

			case 19:
			break;
		}
		return;
	}

	private static String getDescriptionText(int descriptionType) {
		// Unlike getTitleText, index 0 has no description and gets an empty string, as does any
		// index outside 1 to 19.
		String retval = "";
		switch (descriptionType) {
			case 1:
				retval = TextStrings.optionDescription1;
			break;

			case 2:
				retval = TextStrings.optionDescription2;
			break;

			case 3:
				retval = TextStrings.optionDescription3;
			break;

			case 4:
				retval = TextStrings.optionDescription4;
			break;

			case 5:
				retval = TextStrings.optionDescription5;
			break;

			case 6:
				retval = TextStrings.optionDescription6;
			break;

			case 7:
				retval = TextStrings.optionDescription7;
			break;

			case 8:
				retval = TextStrings.optionDescription8;
			break;

			case 9:
				retval = TextStrings.optionDescription9;
			break;

			case 10:
				retval = TextStrings.optionDescription10;
			break;

			case 11:
				retval = TextStrings.optionDescription11;
			break;

			case 12:
				retval = TextStrings.optionDescription12;
			break;

			case 13:
				retval = TextStrings.optionDescription13;
			break;

			case 14:
				retval = TextStrings.optionDescription14;
			break;

			case 15:
				retval = TextStrings.optionDescription15;
			break;

			case 16:
				retval = TextStrings.optionDescription16;
			break;

			case 17:
				retval = TextStrings.optionDescription17;
			break;

			case 18:
				retval = TextStrings.optionDescription18;
			break;

			case 19:
				retval = TextStrings.optionDescription19;
			break;
		}
		return retval;
	}

	/**
	 * Its midlet supplies application properties, and its keyHandler receives the quality and
	 * sensitivity settings.
	 */
	private final Clock canvas2;
	private Image backgroundImage3;
	private Image gemIcon;
	private String defaultAddress;
	private String playerName;
	private int lineCount;
	private String playerName3;
	private String titleText;
	private int baseCash;
	private int baseHealth;
	/**
	 * Kept at or below baseHealth + baseCash + bonusIncome by updateBonuses and tickCash.
	 */
	private int health;
	/**
	 * Health in hundredths; tickCash derives health from it.
	 */
	private int cashProgress;
	/**
	 * Amount added to cashProgress on each tickCash call.
	 */
	private int selectedIndex;
	private int baseWidth;
	private int bonusPercentB;
	private int attackPower;
	private int bonusPercent;
	private int defense;
	private int agility;
	private int bestScore;
	private int gridHeight;
	private int bonusCount;
	private int bonusIncome;
	private int bonus;
	private int bonusDefense;
	/**
	 * Milliseconds until the nearest live buff expires, or 0 when none is active.
	 */
	private long elapsedTime;
	/**
	 * Percentage sums from the live buffs; bonusSumA scales bonusIncome and bonusSumB scales bonus
	 * and bonusDefense.
	 */
	private int bonusSumA;
	private int bonusSumB;
	private int bonusAgility;
	private int bonusLuck;
	private Command backCommand;
	private MenuHost itemList;
	private long idleTimeout;
	private FrameSprite accessoryLayer;
	private Dialog dialog;
	private int maxRows;
	private int cursorX;
	private EntryComparator animator2;
	private Hashtable imageCache;
	private Hashtable hairsByGender;
	private int altSwordY;
	private int animFrame;
	private int avatarBackId;
	private int storageUsed;
	/**
	 * Labels for these options are filled in by initLabels, in one place.
	 */
	private MenuOption closeButton;
	private MenuOption confirmButton;
	private MenuOption chatEntryButton;
	private MenuOption chatSendButton;
	private MenuOption menuItem6;
	private MenuOption menuItem53;
	private MenuOption menuItem98;
	private MenuOption menuItem45;
	private MenuOption labelPeriod1;
	private MenuOption labelPeriod5;
	private MenuOption labelPeriod15;
	private MenuOption labelPeriod30;
	private MenuOption labelRate1;
	private MenuOption labelRate3;
	private MenuOption labelRate12;
	private MenuOption labelRate24;
	private MenuOption menuItem36;
	private MenuOption menuItem89;
	private MenuOption menuItem109;
	private MenuOption chatCloseButton;
	private MenuOption menuItem63;
	private MenuOption menuItem7;
	private MenuOption menuItem8;
	private MenuOption menuItem35;
	private MenuOption closeItem;
	private MenuOption equipOption;
	private MenuOption equipSlot;
	private MenuOption filterButton;
	private MenuOption buyOption;
	private MenuOption menuItem28;
	private MenuOption menuItem29;
	private MenuOption menuItem117;
	private MenuOption dismissOption;
	private MenuOption firstAttack;
	private MenuOption menuItem13;
	private MenuOption menuItem14;
	private MenuOption menuItem15;
	private MenuOption mailButton;
	private MenuOption mailCloseButton;
	private MenuOption guildButton;
	private MenuOption backToListButton;
	private MenuOption backToMainButton;
	private MenuOption friendButton;
	private MenuOption friendCloseButton;
	private MenuOption acceptButton;
	private MenuOption menuItem119;
	private MenuOption declineButton;
	private MenuOption cancelButton;
	private MenuOption menuItem25;
	private MenuOption menuItem26;
	private MenuOption menuItem27;
	private MenuOption deleteButton;
	private MenuOption editButton;
	private MenuOption menuItem85;
	private MenuOption menuItem120;
	private MenuOption menuItem30;
	private MenuOption menuItem31;
	private MenuOption menuItem33;
	private MenuOption infoButton;
	private MenuOption menuItem34;
	private MenuOption menuItem99;
	private MenuOption buyButton;
	private MenuOption menuItem122;
	private MenuOption menuItem123;
	private MenuOption buyItem;
	private MenuOption menuItem124;
	private MenuOption dropButton;
	private MenuOption menuItem46;
	private MenuOption armorItem;
	private MenuOption menuItem48;
	private MenuOption menuItem49;
	private MenuOption confirmItem;
	private MenuOption listPrevButton;
	private MenuOption listBackButton;
	private MenuOption itemInfoButton;
	private MenuOption itemUseButton;
	private MenuOption equipItem;
	private MenuOption itemSortButton;
	private MenuOption dropItem;
	private MenuOption inspectItem;
	private MenuOption itemLockButton;
	private MenuOption deleteItem;
	private MenuOption itemBackButton;
	private MenuOption introSound;
	private MenuOption menuItem126;
	private MenuOption inviteButton;
	private MenuOption kickButton;
	private MenuOption banButton;
	private MenuOption downItem;
	private MenuOption leftCommand;
	private MenuOption cancelButton2;
	private MenuOption menuItem121;
	private MenuOption menuItem70;
	private MenuOption menuItem78;
	private MenuOption menuItem79;
	private MenuOption attackButton;
	private MenuOption defendButton;
	private MenuOption menuItem86;
	private MenuOption menuItem71;
	private MenuOption menuItem72;
	private MenuOption backOption;
	private MenuOption chestItem;
	private MenuOption backItem;
	private MenuOption buttonStyle;
	private MenuOption backgroundImage2;
	private MenuOption checkBox;
	private MenuOption checkBoxAlt;
	private MenuOption languageButton;
	private MenuOption menuItem90;
	private MenuOption menuItem91;
	private MenuOption blockButton;
	private MenuOption enableCancelToggle;
	private MenuOption chatButton;
	private MenuOption confirmAllToggle;
	private MenuOption cancelButton3;
	private MenuOption menuItem102;
	private MenuOption menuItem103;
	private MenuOption menuItem104;
	private MenuOption applyButton;
	private MenuOption acceptButton2;
	private MenuOption menuItem66;
	private MenuOption menuItem107;
	private MenuOption menuItem108;
	private MenuOption detailButton;
	private MenuOption filterAllOption;
	private MenuOption filterWeaponOption;
	private MenuOption filterArmorOption;
	private MenuOption filterItemOption;
	private MenuOption cartButton;
	private MenuOption checkoutButton;
	private MenuOption menuItem127;
	private MenuOption fourthButton;
	/**
	 * Package-visible; decreaseOption uses it for prompts with ids 15 and 16.
	 */
	TextBox messageBox;
	private MidiPlayer soundPlayer;
	private boolean flagOne;
	/**
	 * Volume from 0 to 100 in steps of 10, shared with soundPlayer channel 1.
	 */
	private int difficulty;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean autoSaveOn;
	/**
	 * Kept between -720 and 780 in steps of 60 by the option handlers.
	 */
	int highScore;
	/**
	 * 0 to 2; other values are treated as 0.
	 */
	private int difficultyLevel;
	boolean flagFive;
	/**
	 * 50 to 1000 in steps of 50 when changed through the options.
	 */
	private int graphicsQuality;
	/**
	 * 10 to 200 in steps of 10 when changed through the options.
	 */
	private int bestStreak;
	private boolean flagSix;
	private boolean animationsOn;
	/**
	 * boostCount, colorG and bombCount each range from 0 to 3.
	 */
	private int boostCount;
	private int colorG;
	private int bombCount;
	private boolean confirmed;
	/**
	 * Its stopped flag is set whenever health is clamped to the cap.
	 */
	private GameTicker gameState;
	/**
	 * Lowercase values that the Language property is matched against; the index of the match goes
	 * to labelIndex.
	 */
	private String[] flagNames;
	private int labelIndex;
	/**
	 * Maps a Short rank to a Placement buff; buffList holds the same buffs, and updateBonuses
	 * removes expired ones from both.
	 */
	private Hashtable buffTable;
	private ScoreComparator buffList;
}
