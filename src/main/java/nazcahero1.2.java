import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Shop screen, menu panel, stage rewards and stage image loading.
public class nazcahero1 extends MIDlet implements GameConstants, ShopData {
    int scrollOffset; // 1 = item list full, 0 = not enough gold
    byte animFrame;
    byte screenState;
    byte stageId;
    String[][] itemTexts = new String[38][2]; // [item][0] = name, [item][1] = description
    Player player;
    Slot[] enemies = new Slot[6];
    byte enemyCount2;
    byte currentEnemyIndex;
    byte bonusLevel;
    byte aimDir;
    byte bonusCharges;
    byte countB;
    byte flashTimer;
    byte ammoRate;
    byte lastSeq;
    int gold;
    byte difficulty2;
    byte animState;
    byte bonusFlag2;
    byte kindIdx;
    byte pauseFlag; // 0 = buy list, 1 = sell list
    byte bossPhase; // index of the selected item in the current list
    int bossTimer; // last key code
    byte fxIndex; // selected slot in the visible item bar, 0..4
    byte[] keyCodes = new byte[13]; // item ids shown in the item bar, 100 = empty
    Image[] images = new Image[27];
    Image[] images2 = new Image[19];
    int rowIndex; // selected menu row
    GameCanvas canvas;

    class DataBlock {
        int size;
        int index;
        byte[] data = new byte[20];
    }

    class Cell {
        int x;
        int y;
        int z;
    }

    public void drawShop() {
        drawMap();
        if (animFrame == 0) {
            animFrame = 1;
            if (images[10] == null) {
                images[10] = loadImage(58, true);
            }
        }
        drawMap();
        // Compose the menu panel from pieces of images[10]
        drawClipped(27, 37, 66, 49, images[10], 0, 0);
        drawClipped(27, 86, 66, 15, images[10], 0, 34);
        drawClipped(27, 101, 66, 22, images[10], 0, 49);
        drawClipped(40, 42 + rowIndex * 15, 46, 12, images[10], 0, 71); // selection highlight
        drawClipped(31, 43 + rowIndex * 15, 4, 10, images[10], 47, 72); // arrow
        for (int i = 0; i < 5; i++) {
            drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i][1]); // row label
        }
    }

    public void redrawPanel() {
        if (images[10] != null) {
            drawClipped(27, 37, 66, 71, images[10], 0, 0);
            drawClipped(40, 42 + rowIndex * 15, 46, 12, images[10], 0, 71); // highlight
            drawClipped(31, 43 + rowIndex * 15, 4, 10, images[10], 47, 72); // arrow
            for (int i = 0; i < 4; i++) {
                if (i < 2) {
                    drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i][1]);
                } else {
                    drawClipped(44, 44 + i * 15, 42, ShopData.MENU_LABELS[i][0], images[10], 0, 83 + ShopData.MENU_LABELS[i + 1][1]);
                }
            }
        } else {
            images[10] = loadImage(58, true);
        }
    }

    void applyStageReward() {
        switch (animState) {
            case 3:
            case 4:
                switch (kindIdx) {
                    case 0:
                        bonusLevel++;
                        return;
                    case 1:
                        player.score = player.score + 15;
                        return;
                    case 2:
                        player.energy = player.energy + 10;
                        return;
                    default:
                        return;
                }
            case 5:
            case 6:
                switch (kindIdx) {
                    case 0:
                        player.items[player.itemCount++] = 4;
                        return;
                    case 1:
                        player.items[player.itemCount++] = 14;
                        return;
                    case 2:
                        player.items[player.itemCount++] = 9;
                        return;
                    case 3:
                        bonusLevel++;
                        return;
                    default:
                        return;
                }
            case 7:
            case 8:
                switch (kindIdx) {
                    case 0:
                        player.attack++;
                        bonusLevel++;
                        aimDir++;
                        return;
                    case 1:
                        bonusLevel = (byte) (bonusLevel + 2);
                        return;
                    case 2:
                        player.score = player.score + 30;
                        return;
                    case 3:
                        player.energy += 20;
                        return;
                    default:
                        return;
                }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                switch (kindIdx) {
                    case 0:
                        player.items[player.itemCount++] = 34;
                        return;
                    case 1:
                        player.items[player.itemCount++] = 33;
                        return;
                    case 2:
                        player.items[player.itemCount++] = 35;
                        return;
                    case 3:
                        player.items[player.itemCount++] = 36;
                        return;
                    case 4:
                        player.items[player.itemCount++] = 37;
                        return;
                    case 5:
                        bonusLevel++;
                        return;
                    default:
                        return;
                }
            case 14:
                player.attack += 3;
                bonusLevel += 3;
                aimDir += 3;
                return;
            default:
                return;
        }
    }

    void loadStageImages() {
        switch (stageId) {
            case 10:
                player.jump = 1;
                enemyCount2 = 1;
                images2[5] = loadImage(20, true);
                images2[15] = loadImage(120, true);
                if (enemies[currentEnemyIndex].state == 1) {
                    swapImages(images2, 5);
                }
                return;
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
            case 47:
                // one of three sprite variants, picked at random
                switch (randomInt(3)) {
                    case 0:
                        images2[4] = loadImage(19, true);
                        images2[14] = loadImage(119, true);
                        return;
                    case 1:
                        images2[4] = loadImage(17, true);
                        images2[14] = loadImage(117, true);
                        return;
                    case 2:
                        images2[4] = loadImage(18, true);
                        images2[14] = loadImage(118, true);
                        return;
                    default:
                        return;
                }
            case 22:
                images2[5] = loadImage(20, true);
                images2[15] = loadImage(120, true);
                return;
            default:
                images2[8] = loadImage(52, true);
                return;
        }
    }

    public void handleInput() {
        drawMap();
        String nameStr = "";
        int textColor = packRgb(255, 206, 0);
        switch (bossTimer) {
            case -7:
                screenState = 5;
                stageId = 9;
                images[16] = null;
                canvas.changeScreen(9);
                return;
            case -4:
                if (screenState == 29) {
                    if (pauseFlag == 0) {
                        if (bossPhase < 37) {
                            bossPhase++;
                            if (fxIndex >= 4) {
                                for (int i = 0; i < 5; i++) {
                                    keyCodes[i] = (byte) (bossPhase - (4 - i));
                                }
                            } else {
                                fxIndex++;
                            }
                        }
                    } else if (bossPhase < player.itemCount - 1) {
                        bossPhase++;
                        if (fxIndex >= 4) {
                            for (int i2 = 0; i2 < 5; i2++) {
                                keyCodes[i2] = player.items[bossPhase - (4 - i2)];
                            }
                        } else {
                            fxIndex++;
                        }
                    }
                    setSpeed(300, 9);
                }
                break;
            case -3:
                if (screenState == 29) {
                    if (bossPhase > 0) {
                        bossPhase--;
                        if (fxIndex <= 0) {
                            if (pauseFlag == 0) {
                                for (int i3 = 0; i3 < 5; i3++) {
                                    keyCodes[i3] = (byte) (i3 + bossPhase);
                                }
                            } else {
                                for (int i4 = 0; i4 < 5; i4++) {
                                    keyCodes[i4] = player.items[i4 + bossPhase];
                                }
                            }
                        } else {
                            fxIndex--;
                        }
                    }
                    setSpeed(300, 9);
                }
                break;
            case 49:
                if (screenState == 30) {
                    if (player.itemCount < 12) {
                        if (gold - ShopData.PRICES[bossPhase] < 0) {
                            screenState = 31;
                            scrollOffset = 0;
                        } else {
                            gold -= ShopData.PRICES[bossPhase];
                            if (bossPhase >= 2) {
                                player.items[player.itemCount++] = bossPhase;
                            }
                            switch (bossPhase) {
                                case 0:
                                    bonusCharges++;
                                    break;
                                case 1:
                                    countB++;
                                    break;
                                case 2:
                                    player.lengthBonus += 2;
                                    break;
                                case 3:
                                    player.lengthBonus += 5;
                                    break;
                                case 4:
                                    player.lengthBonus += 8;
                                    if (difficulty2 == 1 || animState == 7) {
                                        bonusFlag2 = 1;
                                        updateReward();
                                        break;
                                    }
                                    break;
                                case 5:
                                    player.lengthBonus += 10;
                                    break;
                                case 6:
                                    player.lengthBonus += 12;
                                    break;
                                case 7:
                                    player.rangeBonus += 2;
                                    break;
                                case 8:
                                    player.rangeBonus += 5;
                                    break;
                                case 9:
                                    player.rangeBonus += 8;
                                    break;
                                case 10:
                                    player.rangeBonus += 10;
                                    break;
                                case 11:
                                    player.rangeBonus += 12;
                                    break;
                                case 12:
                                    player.sizeBonus += 2;
                                    break;
                                case 13:
                                    player.sizeBonus += 5;
                                    break;
                                case 14:
                                    player.sizeBonus += 8;
                                    break;
                                case 15:
                                    player.sizeBonus += 10;
                                    break;
                                case 16:
                                    player.sizeBonus += 12;
                                    break;
                                case 17:
                                    flashTimer = (byte) (flashTimer + 5);
                                    break;
                                case 18:
                                    flashTimer = (byte) (flashTimer + 10);
                                    break;
                                case 19:
                                    flashTimer = (byte) (flashTimer + 15);
                                    break;
                                case 20:
                                    flashTimer = (byte) (flashTimer + 20);
                                    break;
                                case 21:
                                    flashTimer = (byte) (flashTimer + 25);
                                    break;
                                case 22:
                                    ammoRate = (byte) (ammoRate + 5);
                                    break;
                                case 23:
                                    ammoRate = (byte) (ammoRate + 10);
                                    break;
                                case 24:
                                    ammoRate = (byte) (ammoRate + 15);
                                    break;
                                case 25:
                                    ammoRate = (byte) (ammoRate + 20);
                                    if (difficulty2 == 1 || animState == 12) {
                                        bonusFlag2 = 1;
                                        updateReward();
                                        break;
                                    }
                                    break;
                                case 26:
                                    ammoRate = (byte) (ammoRate + 25);
                                    break;
                                case 27:
                                    lastSeq = (byte) (lastSeq + 5);
                                    break;
                                case 28:
                                    lastSeq = (byte) (lastSeq + 10);
                                    break;
                                case 29:
                                    lastSeq = (byte) (lastSeq + 15);
                                    break;
                                case 30:
                                    lastSeq = (byte) (lastSeq + 20);
                                    break;
                                case 31:
                                    lastSeq = (byte) (lastSeq + 25);
                                    break;
                                case 32:
                                    player.lengthBonus += 15;
                                    break;
                                case 33:
                                    player.rangeBonus += 15;
                                    break;
                                case 34:
                                    player.sizeBonus += 15;
                                    break;
                                case 35:
                                    flashTimer = (byte) (flashTimer + 30);
                                    break;
                                case 36:
                                    ammoRate = (byte) (ammoRate + 30);
                                    break;
                                case 37:
                                    lastSeq = (byte) (lastSeq + 30);
                                    break;
                            }
                            screenState = 29;
                            scrollOffset = 0;
                        }
                    } else {
                        screenState = 31;
                        scrollOffset = 1;
                    }
                    pauseFlag = 0;
                }
                if (screenState == 32) {
                    byte soldItem = player.items[bossPhase];
                    gold += ShopData.PRICES[soldItem];
                    player.items[bossPhase] = 100;
                    if (player.items[bossPhase] >= 2) {
                        for (int k = bossPhase; k < player.itemCount - 1; k++) {
                            player.items[k] = player.items[k + 1];
                        }
                        player.itemCount--;
                    }
                    // take back the bonus of the sold item
                    switch (soldItem) {
                        case 2:
                            player.lengthBonus -= 2;
                            break;
                        case 3:
                            player.lengthBonus -= 5;
                            break;
                        case 4:
                            player.lengthBonus -= 8;
                            if (difficulty2 == 1 || animState == 7) {
                                bonusFlag2 = 0;
                                updateReward();
                                break;
                            }
                            break;
                        case 5:
                            player.lengthBonus -= 10;
                            break;
                        case 6:
                            player.lengthBonus -= 12;
                            break;
                        case 7:
                            player.rangeBonus -= 2;
                            break;
                        case 8:
                            player.rangeBonus -= 5;
                            break;
                        case 9:
                            player.rangeBonus -= 8;
                            break;
                        case 10:
                            player.rangeBonus -= 10;
                            break;
                        case 11:
                            player.rangeBonus -= 12;
                            break;
                        case 12:
                            player.sizeBonus -= 2;
                            break;
                        case 13:
                            player.sizeBonus -= 5;
                            break;
                        case 14:
                            player.sizeBonus -= 8;
                            break;
                        case 15:
                            player.sizeBonus -= 10;
                            break;
                        case 16:
                            player.sizeBonus -= 12;
                            break;
                        case 17:
                            flashTimer = (byte) (flashTimer - 5);
                            break;
                        case 18:
                            flashTimer = (byte) (flashTimer - 10);
                            break;
                        case 19:
                            flashTimer = (byte) (flashTimer - 15);
                            break;
                        case 20:
                            flashTimer = (byte) (flashTimer - 20);
                            break;
                        case 21:
                            flashTimer = (byte) (flashTimer - 25);
                            break;
                        case 22:
                            ammoRate = (byte) (ammoRate - 5);
                            break;
                        case 23:
                            ammoRate = (byte) (ammoRate - 10);
                            break;
                        case 24:
                            ammoRate = (byte) (ammoRate - 15);
                            break;
                        case 25:
                            ammoRate = (byte) (ammoRate - 20);
                            if (difficulty2 == 1 || animState == 12) {
                                bonusFlag2 = 0;
                                updateReward();
                                break;
                            }
                            break;
                        case 26:
                            ammoRate = (byte) (ammoRate - 25);
                            break;
                        case 27:
                            lastSeq = (byte) (lastSeq - 5);
                            break;
                        case 28:
                            lastSeq = (byte) (lastSeq - 10);
                            break;
                        case 29:
                            lastSeq = (byte) (lastSeq - 15);
                            break;
                        case 30:
                            lastSeq = (byte) (lastSeq - 20);
                            break;
                        case 31:
                            lastSeq = (byte) (lastSeq - 25);
                            break;
                        case 32:
                            player.lengthBonus -= 15;
                            break;
                        case 33:
                            player.rangeBonus -= 15;
                            break;
                        case 34:
                            player.sizeBonus -= 15;
                            break;
                        case 35:
                            flashTimer = (byte) (flashTimer - 30);
                            break;
                        case 36:
                            ammoRate = (byte) (ammoRate - 30);
                            break;
                        case 37:
                            lastSeq = (byte) (lastSeq - 30);
                            break;
                    }
                    screenState = 29;
                    pauseFlag = 1;
                }
                if (screenState == 29) {
                    bossTimer = 0;
                    pauseFlag = 0;
                    bossPhase = 0;
                    fxIndex = 0;
                    for (int i5 = 0; i5 < 5; i5++) {
                        keyCodes[i5] = ShopData.SHOP_FIRST_ITEMS[i5];
                    }
                    canvas.changeScreen(8);
                }
                break;
            case 50:
                if (screenState == 30 || screenState == 32) {
                    pauseFlag = 0;
                    screenState = 29;
                } else if (screenState == 29) {
                    bossTimer = 0;
                    pauseFlag = 1;
                    bossPhase = 0;
                    fxIndex = 0;
                    keyCodes = new byte[13];
                    for (int i6 = 0; i6 < 13; i6++) {
                        keyCodes[i6] = 100;
                    }
                    for (int i7 = 0; i7 < player.itemCount; i7++) {
                        keyCodes[i7] = player.items[i7];
                    }
                    canvas.changeScreen(8);
                }
                break;
            default:
                break;
        }

        drawClipped(1, 17, 118, 112, images[6], 0, 0);
        drawClipped(45, 23, 68, 35, images[8], 0, pauseFlag * 35);

        swapImages(images, 16);
        drawClipped(1, 129, 118, 12, images[16], 0, 0);
        swapImages(images, 16);
        drawClipped(1, 5, 118, 12, images[16], 0, 0);

        // Item bar: five slots, 18px apart, up to the first empty one
        for (int i = 0; i < 5 && keyCodes[i] != 100; i++) {
            drawClipped(16 + i * 18, 107, 15, 15, images[5], keyCodes[i] * 15, 0);
        }

        // Currently selected item
        if (keyCodes[0] != 100) {
            if (pauseFlag == 0) {
                drawClipped(8, 82, 15, 15, images[5], bossPhase * 15, 0);
            } else {
                drawClipped(8, 82, 15, 15, images[5], player.items[bossPhase] * 15, 0);
            }
        }

        drawClipped(14 + fxIndex * 18, 105, 19, 19, images[9], 0, 0); // selection box

        fillClip(31, 74, 86, 31, 16777215); // item text background (white)
        setColor(0, 0);
        if (pauseFlag == 0) {
            drawText(itemTexts[bossPhase][0], 34, 77, 20);
        } else if (player.items[0] != 100) {
            drawText(itemTexts[player.items[bossPhase]][0], 34, 77, 20);
        }
        switch (bossTimer) {
            case -6:
            case -5:
            case 53:
                if (screenState == 31) {
                    screenState = 29;
                    pauseFlag = 0;
                    drawText(itemTexts[bossPhase][1], 34, 91, 20);
                } else {
                    if (player.itemCount > 0 || pauseFlag != 1) {
                        // BUY/SELL prompt panel
                        drawClipped(0, 105, 120, 30, images[6], 0, 88);
                        // -- Item bar --
                        for (int i2 = 0; i2 < 5; i2++) {
                            drawClipped(16 + i2 * 18, 107, 15, 15, images[5], (i2 + bossPhase - fxIndex) * 15, 0);
                        }
                        // Border box around the prompt (textColor rectangle outline)
                        fillClip(1, 104, 118, 24, 0); // fill black
                        fillClip(1, 104, 118, 1, textColor); // top edge
                        fillClip(1, 128, 118, 1, textColor); // bottom edge
                        fillClip(1, 104, 1, 25, textColor); // left edge
                        fillClip(118, 104, 1, 25, textColor); // right edge
                        if (pauseFlag == 0) {
                            screenState = 30;
                            setColor(0, 16777215);
                            drawText("1.购买   2.取消", 0, 107, 17);
                        } else if (pauseFlag == 1) {
                            screenState = 32;
                            setColor(0, 16777215);
                            drawText("1.出售   2.取消", 0, 107, 17);
                        }
                    } else {
                        return;
                    }
                }
                break;
            case -4:
                if (screenState == 29) {
                    drawClipped(106, 108, 8, 13, images[7], 8, 0); // right arrow
                }
                bossTimer = 0;
                if (screenState == 30 || screenState == 32) {
                    screenState = 29;
                    pauseFlag = 0;
                }
                break;
            case -3:
                if (screenState == 29) {
                    drawClipped(5, 108, 8, 13, images[7], 0, 0); // left arrow
                }
                bossTimer = 0;
                if (screenState == 30 || screenState == 32) {
                    screenState = 29;
                    pauseFlag = 0;
                }
                break;
        }
        if (bossTimer != -5) {
            if (pauseFlag == 0) {
                drawText(itemTexts[bossPhase][1], 34, 91, 20);
            } else if (player.items[0] != 100) {
                drawText(itemTexts[player.items[bossPhase]][1], 34, 91, 20);
            }
        }

        // "insufficient funds / cannot buy" message
        if (screenState == 31) {
            drawClipped(0, 105, 120, 30, images[6], 0, 88);
            for (int i3 = 0; i3 < 5; i3++) {
                drawClipped(16 + i3 * 18, 107, 15, 15, images[5], (i3 + bossPhase - fxIndex) * 15, 0);
            }
            fillClip(1, 104, 118, 24, 0); // black fill
            fillClip(1, 104, 118, 1, textColor); // top border
            fillClip(1, 128, 118, 1, textColor); // bottom border
            fillClip(1, 104, 1, 25, textColor); // left border
            fillClip(118, 104, 1, 25, textColor); // right border
            setColor(0, 16777215);
            if (scrollOffset == 1) {
                drawText("无法购买.", 0, 107, 17);
                return;
            }
            drawText("余额不足.", 0, 107, 17);
        }
    }
}
