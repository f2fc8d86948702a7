/*
 * Full-screen Nokia canvas that turns key presses, key releases and visibility changes into moves
 * through the game's state machine, then repaints. Two state numbers work together:
 * game.screenState picks which input branch of keyPressed runs, while this canvas's own
 * screenState picks which draw method of the game paint calls. A handler usually changes game
 * fields, sets game.screenState, then calls changeScreen so that the next paint draws the matching
 * screen. keyReleased re-arms movement, and hideNotify and showNotify pause the game and rebuild
 * the right screen after the canvas is hidden and shown again. Several exits share one sequence:
 * animFrame = 0 followed by scheduleTimer(60, 2).
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds a reference to the game object and forwards all drawing and most rule changes to it; this
 * class only routes input and picks screens.
 */
public class GameCanvas extends FullCanvas
{
    /**
     * The game object. paint calls its draw methods, and the key handlers read and write its
     * fields directly.
     */
    nazcahero1 game;
    /**
     * Only slot 0 is loaded, in the constructor; slot 1 is never filled here.
     */
    Image[] images = new Image[2];
    /**
     * screenState is the canvas's own draw selector for paint and is separate from
     * game.screenState, which selects the input branch in keyPressed.
     */
    public int screenWidth, screenState;
    /**
     * paused and menuOpen drive only the battle branch (game state 7), and menuOpen also decides
     * where help returns to; helpOpened and settingsOpen are set when those screens are opened
     * from the battle menu.
     */
    boolean paused = false, menuOpen = false, helpOpened = false, settingsOpen = false;
    /**
     * Negative values are device codes for the soft keys and navigation keys. Number keys use
     * their character codes, so a test against '5' matches KEY_NUM5.
     */
    public static final int
            KEY_SOFT_LEFT  = -6,
            KEY_SOFT_RIGHT = -7,
            KEY_FIRE       = -5,
            KEY_UP         = -1,
            KEY_DOWN       = -2,
            KEY_LEFT       = -3,
            KEY_NUM4       = '4',
            KEY_RIGHT      = -4,
            KEY_NUM6       = '6',
            KEY_NUM5       = '5',
            KEY_NUM0       = '0',
            KEY_NUM1       = '1',
            KEY_NUM2       = '2',
            KEY_NUM3       = '3',
            KEY_NUM7       = '7',
            KEY_NUM8       = '8',
            KEY_NUM9       = '9',
            KEY_STAR       = '*',
            KEY_POUND      = '#';

    /**
     * screenState starts at 0, so paint draws drawSecondSplash until another screen is chosen.
     */
    public GameCanvas(nazcahero1 midlet)
    {
        game = midlet;
        // Matches the 176-pixel width used by the full-screen fills in paint, where 88 is the
        // horizontal center.
        screenWidth = 176;
        // A missing or unreadable image is swallowed here, which leaves images[0] null.
        try {
            images[0] = Image.createImage("/image/70.png");
        } catch (Exception ex) {}
    }

    /** Selects the screen drawn by paint() and requests a repaint. */
    public void setScreen(int screenId)
    {
        screenState = screenId;
        // Only the field changes now. paint reads it later, when the platform handles the repaint
        // request.
        repaint();
    }

    /** Selects the screen drawn by paint() and requests a repaint. */
    public void changeScreen(int screenId)
    {
        // Same effect as setScreen; the handlers in this class always use this one.
        screenState = screenId;
        repaint();
    }

    /**
     * Dispatches on the canvas screenState, and ids without a case draw nothing. The game's draw
     * methods take no Graphics argument, so the first Graphics passed in is kept on the game.
     */
    public void paint(Graphics g)
    {
        // Set only once; later paints do not replace the stored Graphics.
        if (game.graphics == null) game.graphics = g;
        switch(screenState)
        {
        case 16:
            game.drawSettings();
            break;
        case 8:
            game.drawShop();
            break;
        case 15:
            game.drawMenu();
            break;
        case 7:
            game.drawStatus();
            break;
        case 3:
            game.drawBattle();
            break;
        case 4:
            game.drawMiniMap();
            break;
        case 6:
            game.drawSkills();
            break;
        case 20:
            game.drawBattleFrontLayer();
            break;
        case 13:
            game.drawHelp();
            break;
        case 11:
            game.drawAbout();
            break;
        case 9:
            game.drawTown();
            break;
        case 12:
            game.drawGameOver();
            break;
        case 2:
            game.drawCharacterSelect();
            break;
        case 14:
            game.drawLoading();
            break;
        case 18:
            game.drawTownMenu();
            break;
        case 5:
            game.drawSaveMenu();
            break;
        case 10:
            game.drawDialogue();
            break;
        case 0:
            game.drawSecondSplash();
            break;
        case 1:
            game.drawMap();
            break;
        case 19:
            game.drawIntro();
            break;
        case 22:
            game.drawBattleMenu();
            break;
        case -1:
            game.drawSplash();
            break;
        // Screens 24, 23 and 21 are drawn here rather than by the game. Screen 24 clears the full
        // 176 by 208 area to white and centers one line of text at x 88.
        case 24:
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 176, 208);
            g.setColor(0x000000);
            g.drawString("\u8f7d\u5165\u4e2d...", 88, 100, Graphics.TOP | Graphics.HCENTER);
            break;
        // Used by settings states 126 and 127. The second line shows one of two strings chosen by
        // game.soundOn, so toggling the flag and repainting is enough to update it.
        case 23:
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 208);
            g.setColor(0xffffff);
            g.drawString("\u6e38\u620f\u8bbe\u7f6e", 88, 40, Graphics.HCENTER | Graphics.TOP);

            if (game.soundOn)
            {
                g.drawString("\u58f0\u97f3 \uff1a\u5f00", 88, 70, Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                g.drawString("\u58f0\u97f3 \uff1a\u5173", 88, 70, Graphics.HCENTER | Graphics.TOP);
            }

            break;
        // Shown when the battle is paused. No fill is done first, so the text is drawn over
        // whatever is already on screen.
        case 21:
            g.setColor(0xffff00);
            g.drawString("\u6682\u505c", 88, 100, Graphics.HCENTER | Graphics.TOP);
            break;
        }
    }

    /**
     * Branches on game.screenState, and each branch returns, so only one branch handles a given
     * press. Most branches ignore keys they do not list, while the battle branch passes the rest
     * to handleAction.
     */
    protected void keyPressed(int keyCode)
    {
        // State 0 accepts only the confirm keys, and only once game.initialized is set.
        if(game.screenState == 0)
        {

            // Wait until initialization is complete
            if(!game.initialized)
            {
                return;
            }
            switch(keyCode)
            {
            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_NUM5:
                // Stops timer 1 and clears the sequenceThread reference before the event fires.
                // showNotify returns early while sequenceThread is non-null.
                game.cancelTimer(1);
                game.sequenceThread = null;
                game.onEvent(0, 0);
                game.animFrame = 0;
                // Canvas 15 is drawn by drawMenu; game.screenState is not changed here.
                changeScreen(15);
                return;
            }
            return;
        }
        // Main menu: mainMenuIndex 0 to 5 picks the entry, and each entry cancels timer 2 before
        // it leaves.
        if(game.screenState == 1)
        {
            switch(keyCode)
            {
            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_NUM5:
                game.playSound(4);
                switch(game.mainMenuIndex)
                {
                // Index 0 goes to hero selection, with game state 2 and canvas 2.
                case 0:
                    game.cancelTimer(2);
                    game.screenState = 2;
                    game.animFrame = 0;
                    changeScreen(2);
                    return;

                // Index 1 opens the slot screen in load mode (state 36), with saveMenuTitle 1 and
                // a fresh player from resetPlayer.
                case 1:
                    game.cancelTimer(2);
                    game.screenState = 36;
                    game.animFrame = 0;
                    game.saveMenuTitle = 1;
                    game.resetPlayer();
                    changeScreen(5);
                    return;

                // Index 2 opens settings (state 37, canvas 16) and index 3 opens help (state 38,
                // canvas 13).
                case 2:
                    game.cancelTimer(2);
                    game.screenState = 37;
                    game.animFrame = 0;
                    changeScreen(16);
                    return;

                case 3:
                    game.cancelTimer(2);
                    game.screenState = 38;
                    game.animFrame = 0;
                    changeScreen(13);
                    return;

                case 4:
                    game.cancelTimer(2);
                    game.animFrame = 0;
                    changeScreen(11);
                    return;

                // Index 5 quits. The sound setting is saved and destroyApp runs; an exception from
                // either is printed, and notifyDestroyed still runs.
                case 5:
                    try
                    {
                        game.saveSoundSetting();
                        game.destroyApp(true);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    game.notifyDestroyed();
                    return;
                }
                return;

            // Left lowers the index to a floor of 0, then restarts the slide on timer 2 with
            // menuSlideStep 0 and menuSlideDir 9. The slide restarts even when the index is
            // already 0.
            case KEY_LEFT:
            case KEY_NUM4:
                if(game.mainMenuIndex > 0)
                    game.mainMenuIndex--;
                game.cancelTimer(2);
                game.menuSlideStep = 0;
                game.menuSlideDir = 9;
                game.scheduleTimer(60, 2);
                return;

            // Right is ignored unless menuSlideStep is 4. When it is, the index rises to at most 5
            // and the slide restarts with direction 0; for example, index 5 stays 5 but the slide
            // still restarts.
            case KEY_RIGHT:
            case KEY_NUM6:
                if(game.menuSlideStep != 4)
                    return;
                if(game.mainMenuIndex < 5)
                    game.mainMenuIndex++;
                game.cancelTimer(2);
                game.menuSlideStep = 0;
                game.menuSlideDir = 0;
                game.scheduleTimer(60, 2);
                return;
            }
            return;
        }
        // Settings screens: 37 is opened from the main menu, 127 from the battle menu and 126 from
        // the town menu. The back key returns to wherever each one was opened.
        if(game.screenState == 37 || game.screenState == 127 || game.screenState == 126)
        {
            switch(keyCode)
            {

            case KEY_SOFT_RIGHT:
                if(game.screenState == 37)
                {
                    // animFrame 0 followed by timer 2 at 60 is the leave sequence shared by
                    // several exits in this method.
                    game.animFrame = 0;
                    game.scheduleTimer(60, 2);
                }
                else if(game.screenState == 127)
                {
                    game.screenState = 7;
                    changeScreen(3);
                }
                else
                {
                    // changeScreen(9) is followed at once by changeScreen(18). Key events and
                    // paint run in sequence on the platform's event thread, so the pending repaint
                    // reads 18.
                    game.music.refresh = true;
                    changeScreen(9);
                    game.cancelTimer(8);
                    game.playSound(4);
                    game.rowIndex = 0;
                    game.animFrame = 0;
                    game.screenState = 41;
                    changeScreen(18);
                }
                return;


            // Confirm flips game.soundOn and redraws. State 37 uses canvas 16 (drawSettings), and
            // the other two use canvas 23, which paint draws itself.
            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_NUM5:
                if(game.screenState == 37)
                {
                    game.soundOn = !game.soundOn;
                    changeScreen(16);
                    return;
                }
                else
                {
                    game.soundOn = !game.soundOn;
                    changeScreen(23);
                    return;
                }


            default:
                return;
            }
        }
        // Help: state 38 is opened from the main menu, and state 43 from the battle or town menu.
        // The page number is stored in animFrame and kept between 1 and 15.
        if(game.screenState == 38 || game.screenState == 43)
        {
            switch(keyCode)
            {

            case KEY_SOFT_RIGHT:
                if(game.screenState == 38)
                {
                    game.animFrame = 0;
                    game.scheduleTimer(60, 2);
                }
                else if(menuOpen)
                {
                    game.screenState = 7;
                    changeScreen(3);
                }
                else
                {
                    game.music.refresh = true;
                    changeScreen(9);
                    game.cancelTimer(8);
                    game.playSound(4);
                    game.rowIndex = 0;
                    game.animFrame = 0;
                    game.screenState = 41;
                    changeScreen(18);
                }
                return;


            case KEY_LEFT:
            case KEY_NUM4:
                // At page 1, left only redraws, and at page 15, right only redraws.
                if(game.animFrame > 1)
                    game.animFrame--;
                changeScreen(13);
                return;

            case KEY_RIGHT:
            case KEY_NUM6:
                if(game.animFrame < 15)
                    game.animFrame++;
                changeScreen(13);
                return;
            }
            return;
        }
        // States 39 and 40 respond only to the back key.
        if(game.screenState == 39 || game.screenState == 40)
        {
            if(keyCode == KEY_SOFT_RIGHT)
            {
                game.animFrame = 0;
                game.scheduleTimer(60, 2);
            }
            return;
        }
        // Hero selection between heroId 0 and 1. Left and right both toggle the value, so either
        // key swaps the choice.
        if(game.screenState == 2)
        {
            switch(keyCode)
            {
            case KEY_SOFT_RIGHT:
                game.cancelTimer(3);
                game.animFrame = 0;
                game.scheduleTimer(60, 2);
                return;

            case KEY_LEFT:
            case KEY_NUM4:
                game.playSound(5);
                if(game.heroId == 1)
                    game.heroId = 0;
                else
                    game.heroId = 1;
                return;

            case KEY_RIGHT:
            case KEY_NUM6:
                game.playSound(5);
                if(game.heroId == 0)
                    game.heroId = 1;
                else
                    game.heroId = 0;
                return;
            // Confirm shows canvas 14 first, toggles heroId once more, then builds stage 10
            // through resetPlayer and then initStage.
            case KEY_FIRE:
            case KEY_SOFT_LEFT:
            case KEY_NUM5:
                changeScreen(14);
                game.playSound(4);
                game.cancelTimer(3);
                if(game.heroId == 0)
                    game.heroId = 1;
                else
                    game.heroId = 0;
                // Frees the game image in slot 16 before the stage loads.
                game.images[16] = null;
                game.screenState = 3;
                game.stageId = 10;
                game.resetPlayer();
                game.initStage();
                return;

            }
            return;
        }
        // Battle: handles the battle menu while menuOpen is set, then the open-menu and pause
        // keys, and finally hands the remaining keys to handleAction.
        if(game.screenState == 7)
        {
            // Pause menu
            if(menuOpen)
            {
                // Menu rows 0 to 3 wrap: up from 0 gives 3 and down from 3 gives 0. Each move
                // redraws canvas 22.
                switch(keyCode)
                {
                case KEY_SOFT_RIGHT:
                    menuOpen = false;
                    game.images[10] = null;
                    game.rowIndex = 0;
                    changeScreen(3);
                    return;

                case KEY_SOFT_LEFT:
                case KEY_FIRE:
                case KEY_NUM5:
                    switch(game.rowIndex)
                    {
                    case 0:
                        menuOpen = false;
                        game.rowIndex = 0;
                        game.images[10] = null;
                        changeScreen(3);
                        return;

                    // Settings (127) and help (43) leave menuOpen true, and the help branch reads
                    // it to come back to battle. settingsOpen or helpOpened records which of the
                    // two was opened.
                    case 1:
                        game.playSound(4);
                        settingsOpen = true;
                        game.screenState = 127;
                        changeScreen(23);
                        return;

                    case 2:
                        game.playSound(4);
                        game.animFrame = 1;
                        game.screenState = 43;
                        helpOpened = true;
                        changeScreen(13);
                        return;

                    // Quitting closes the menu, ends the game, frees the background images and
                    // slot 10, then starts the timer 2 exit.
                    case 3:
                        menuOpen = false;
                        game.rowIndex = 0;
                        game.endGame();
                        game.releaseBackgroundImages();
                        game.images[10] = null;
                        game.animFrame = 0;
                        game.scheduleTimer(60, 2);
                        return;
                    }

                    changeScreen(22);
                    return;

                case KEY_UP:
                    game.rowIndex--;
                    if(game.rowIndex < 0)
                        game.rowIndex = 3;
                    break;

                case KEY_DOWN:
                    game.rowIndex++;
                    if(game.rowIndex > 3)
                        game.rowIndex = 0;
                    break;
                }
                changeScreen(22);
                return;
            }

            // Open pause menu
            if(keyCode == KEY_SOFT_LEFT && !paused)
            {
                game.rowIndex = 0;
                menuOpen = true;
                changeScreen(22);
            }
            // Soft-right toggles pause, showing canvas 21 or returning to canvas 3. The soft-left
            // press that opened the menu above does not return, so it also continues through the
            // checks below.
            if(keyCode == KEY_SOFT_RIGHT){
                if(paused){
                    paused = false;
                    changeScreen(3);
                }else{
                    paused = true;
                    changeScreen(21);
                }
            }
            // While paused, every other key is ignored. hideNotify also sets paused, so a battle
            // that was hidden resumes only through soft-right.
            if(paused) return;
            // While the player's input is locked, keys are ignored except for the skill choice
            // below.
            if(game.player.inputLocked)
            {

                // With skillActive set and gameMode at 100, keys 1, 3, 7, 9 and 0 choose gameMode
                // 1 to 5 in that order. Any other key leaves gameMode at 100.
                if(game.skillActive && game.gameMode == 100){
                    switch (keyCode)
                    {
                    case KEY_NUM1:
                        game.gameMode = 1;
                        break;
                    case KEY_NUM3:
                        game.gameMode = 2;
                        break;
                    case KEY_NUM7:
                        game.gameMode = 3;
                        break;
                    case KEY_NUM9:
                        game.gameMode = 4;
                        break;
                    case KEY_NUM0:
                        game.gameMode = 5;
                        break;
                    }}
                return;
            }
            // All other battle keys go to handleAction with two zero arguments.
            game.handleAction(keyCode, 0, 0);
            return;
        }
        // Town (game state 5): runs dialogue when encounterType is 2 to 5, and otherwise handles
        // walking and the town shortcuts.
        if(game.screenState == 5)
        {
            if(game.encounterType >= 2 && game.encounterType <= 5)
            {
                // '5' is the same code as KEY_NUM5.
                if(keyCode == KEY_FIRE || keyCode == KEY_SOFT_LEFT || keyCode == '5')
                {

                    // On the last speech line, encounterType 5 runs a quest step before the
                    // dialogue closes.
                    if(game.speechIndex == game.speechCount - 1)
                    {
                        if(game.encounterType == 5)
                        {
                            // questState 2 pays the reward and resets the state to 0, and quest 14
                            // moves on to 20. bandQuestCount then depends on level: levels 1 to 5,
                            // 11 to 15 and 21 to 25 add one; levels 6 to 10 and 26 to 35 set it to
                            // 2; other levels leave it alone. For example, level 12 with a count
                            // of 0 gives 1.
                            if(game.questState == 2)
                            {
                                game.applyQuestReward();
                                game.questState = 0;
                                if(game.questId == 14)
                                    game.questId = 20;
                                if(game.player.level >= 1 && game.player.level <= 5 || game.player.level >= 11 && game.player.level <= 15 || game.player.level >= 21 && game.player.level <= 25)
                                {
                                    game.bandQuestCount++;
                                    if(game.bandQuestCount == 2)
                                        game.bandQuestCount = 2;
                                } else
                                if(game.player.level >= 6 && game.player.level <= 10 || game.player.level >= 26 && game.player.level <= 35)
                                    game.bandQuestCount = 2;
                            } else
                            if(game.questState == 0)
                            {
                                // questState 0 starts the quest: progress is reset and the state
                                // becomes 1. Other quest states pass through unchanged.
                                game.resetQuestProgress();
                                game.questState = 1;
                            }
                        }
                        // Closing clears the encounter and the loaded dialogue, then redraws the
                        // town.
                        game.encounterType = 0;
                        game.resetDialogueLoaded();
                        changeScreen(9);
                    } else
                    {
                        // Pages advance within a speech. When the page reaches dialoguePageCount
                        // it wraps to 0 and speechIndex moves on; for example, with 3 pages, page
                        // 2 becomes 3, so it resets to 0 and the next speech starts.
                        game.dialoguePage++;
                        if(game.dialoguePage == game.dialoguePageCount)
                        {
                            game.dialoguePage = 0;
                            game.speechIndex++;
                        }
                        changeScreen(10);
                    }
                }
                return;
            }
            // Movement is edge-triggered. keyReleased sets inputReady back to 1, and a step
            // already under way (moveStep non-zero) blocks new input.
            if(game.player.inputReady == 0)
                return;
            if(game.player.moveStep != 0){
                return;
            }
            switch(keyCode)
            {

            // Soft-left opens the town menu (state 41), pound opens the skill screen (state 45)
            // with maxUnlocked reset to 1, and star opens the status screen (state 44). Each one
            // cancels timer 8 and plays sound 8.
            case KEY_SOFT_LEFT:
                game.cancelTimer(8);
                game.playSound(8);
                game.rowIndex = 0;
                game.animFrame = 0;
                game.screenState = 41;
                changeScreen(18);
                break;

            case KEY_POUND:
                game.cancelTimer(8);
                game.playSound(8);
                game.rowIndex = 0;
                game.maxUnlocked = 1;
                game.animFrame = 0;
                game.screenState = 45;
                changeScreen(6);
                break;

            case KEY_STAR:
                game.cancelTimer(8);
                game.playSound(8);
                game.rowIndex = 0;
                game.animFrame = 0;
                game.screenState = 44;
                changeScreen(7);
                break;


            // Facing codes are 9 for left, 0 for right, 3 for up and 6 for down. Any other key
            // returns before a step starts.
            case KEY_NUM4:
            case KEY_LEFT:
                game.player.facing = 9;
                break;

            case KEY_NUM6:
            case KEY_RIGHT:
                game.player.facing = 0;

                break;

            case KEY_NUM2:
            case KEY_UP:
                game.player.facing = 3;
                break;

            case KEY_NUM8:
            case KEY_DOWN:
                game.player.facing = 6;
                break;

            default:
                return;
            }
            // Reached after any handled key, including the three menu keys. Clearing inputReady
            // and setting moveStep to 1 is what starts a step.
            game.player.inputReady = 0;
            game.player.moveStep = 1;
            return;
        }
        // Town menu rows 0 to 4 wrap, playing sound 5 on each move.
        if(game.screenState == 41)
        {
            switch(keyCode)
            {

            case KEY_UP:
                game.rowIndex--;
                if(game.rowIndex < 0)
                    game.rowIndex = 4;
                game.playSound(5);
                changeScreen(18);
                break;

            case KEY_DOWN:
                game.rowIndex++;
                if(game.rowIndex > 4)
                    game.rowIndex = 0;
                game.playSound(5);
                changeScreen(18);
                break;

            // Back and row 0 restore walking: state 5, stageId 9, slot 10 freed, and inputReady 1
            // with moveStep 0 so that the next press can move.
            case KEY_SOFT_RIGHT:
                game.rowIndex = 0;
                game.screenState = 5;
                game.stageId = 9;
                game.images[10] = null;
                game.player.inputReady = 1;
                game.player.moveStep = 0;
                changeScreen(9);
                break;

            case KEY_SOFT_LEFT:
            case KEY_FIRE:
            case KEY_NUM5:
                switch(game.rowIndex)
                {
                case 0:
                    game.screenState = 5;
                    game.stageId = 9;
                    game.images[10] = null;
                    game.player.inputReady = 1;
                    game.player.moveStep = 0;
                    changeScreen(9);
                    return;

                case 1:
                    game.playSound(4);
                    game.screenState = 126;
                    changeScreen(23);
                    return;

                // Row 2 shows canvas 4 (drawMiniMap) in state 42. Row 3 opens help in state 43,
                // whose back key returns to this menu unless menuOpen is still set.
                case 2:
                    game.playSound(4);
                    game.screenState = 42;
                    game.animFrame = 0;
                    changeScreen(4);
                    return;

                case 3:
                    game.playSound(4);
                    game.screenState = 43;
                    changeScreen(13);
                    return;

                // Row 4 ends the game, frees the map and takes the timer 2 exit.
                case 4:
                    game.endGame();
                    game.releaseMap();
                    game.animFrame = 0;
                    game.scheduleTimer(60, 2);
                    return;
                }
                return;
            }
            return;
        }
        // State 42 responds only to the back key, which reopens the town menu with timer 8
        // cancelled.
        if(game.screenState == 42)
        {
            switch(keyCode)
            {

            case KEY_SOFT_RIGHT:
                game.music.refresh = true;
                changeScreen(9);
                game.cancelTimer(8);
                game.playSound(4);
                game.rowIndex = 0;
                game.animFrame = 0;
                game.screenState = 41;
                changeScreen(18);
                break;
            }
            return;
        }
        // Slot menu for saving (state 33) and loading (state 36). While a load is in progress the
        // locked input blocks every key, and menuCursor wraps over slots 0 to 2.
        if(game.screenState == 33 || game.screenState == 36)
        {
            if(game.player.inputLocked)
                return;
            switch(keyCode)
            {

            case KEY_FIRE:
            case KEY_SOFT_LEFT:
            case KEY_NUM5:
                game.playSound(4);
                // Loading locks input before loadGame runs, so presses during the load are dropped
                // by the check above.
                if(game.screenState == 36)
                {
                    game.player.inputLocked = true;
                    game.loadGame();
                    break;
                }
                if(game.screenState == 33)
                {
                    // Saving asks for confirmation in state 34, with animFrame set to 1.
                    game.screenState = 34;
                    game.animFrame = 1;
                    changeScreen(5);
                    break;
                }
                // fall through

            case KEY_SOFT_RIGHT:
                // Back from saving returns to town and frees slot 14, while back from loading
                // takes the timer 2 exit.
                if(game.screenState == 33)
                {
                    game.screenState = 5;
                    game.stageId = 9;
                    game.images[14] = null;
                    changeScreen(9);
                }
                else
                {
                    if(game.screenState != 36)
                        return;
                    game.animFrame = 0;
                    game.scheduleTimer(60, 2);
                }
                break;

            case KEY_NUM8:
            case KEY_DOWN:
                if(game.menuCursor != 2)
                    game.menuCursor++;
                else
                    game.menuCursor = 0;
                changeScreen(5);
                break;

            case KEY_NUM2:
            case KEY_UP:
                if(game.menuCursor != 0)
                    game.menuCursor--;
                else
                    game.menuCursor = 2;
                changeScreen(5);
                break;

            default:
                return;
            }
            // Every handled key ends here with sound 5, so confirm plays sound 4 and then sound 5.
            game.playSound(5);
            return;
        }
        // Confirmation: key 2 or back returns to the slot list, and key 1 locks input and calls
        // saveGame. Other keys do nothing.
        if(game.screenState == 34)
        {
            switch(keyCode)
            {
            case KEY_NUM2:
            case KEY_SOFT_RIGHT:
                game.screenState = 33;
                game.animFrame = 0;
                changeScreen(5);
                break;

            case KEY_NUM1:
                game.player.inputLocked = true;
                game.saveGame();
                break;
            }
            return;
        }
        // Status screen: rows 0 to 4 wrap, and the screen redraws canvas 7 after each handled key.
        if(game.screenState == 44)
        {
            switch(keyCode)
            {
            case KEY_UP:
                game.rowIndex--;
                if(game.rowIndex == -1)
                    game.rowIndex = 4;
                game.playSound(5);
                break;
            case KEY_DOWN:
                game.rowIndex++;
                if(game.rowIndex == 5)
                    game.rowIndex = 0;
                game.playSound(5);
                break;
            // Star or back returns to walking and frees slots 11 and 16.
            case KEY_STAR:
            case KEY_SOFT_RIGHT:
                game.screenState = 5;
                game.stageId = 9;
                game.player.inputReady = 1;
                game.player.moveStep = 0;
                game.images[11] = null;
                game.images[16] = null;
                changeScreen(9);
                return;
            case KEY_FIRE:
            case KEY_NUM5:
                // Each stat point buys +10 maxHp, +5 maxMp, or +1 strength, defense or agility,
                // chosen by row. For example, with 3 points on row 0, maxHp 100 becomes 110 and 2
                // points remain. With no points the method returns without a redraw.
                if(game.statPoints > 0)
                {
                    game.playSound(9);
                    switch(game.rowIndex)
                    {
                    case 0:
                        game.player.maxHp += 10;
                        break;

                    case 1:
                        game.player.maxMp += 5;
                        break;

                    case 2:
                        game.player.strength++;
                        break;

                    case 3:
                        game.player.defense++;
                        break;

                    case 4:
                        game.player.agility++;
                        break;
                    }
                    game.statPoints--;
                    break;
                }
                return;
            }
            changeScreen(7);
            return;
        }
        // After game over, a confirm key ends the game, frees the map and takes the timer 2 exit.
        if(game.screenState == 48)
        {
            switch(keyCode)
            {

            case KEY_FIRE:
            case KEY_SOFT_LEFT:
            case KEY_NUM5:
                game.endGame();
                game.releaseMap();
                game.animFrame = 0;
                game.scheduleTimer(60, 2);
                return;
            }
            return;
        }
        // Skill screen: the cursor wraps within 0 to maxUnlocked - 1. For example, with
        // maxUnlocked 1, down moves 0 to 1, which equals maxUnlocked, so the cursor goes back to
        // 0.
        if(game.screenState == 45)
        {
            switch(keyCode)
            {
            case KEY_POUND:
            case KEY_SOFT_RIGHT:
                game.screenState = 5;
                game.stageId = 9;
                game.player.inputReady = 1;
                game.player.moveStep = 0;
                game.images[12] = null;
                game.images[16] = null;
                changeScreen(9);
                return;

            case KEY_RIGHT:
            case KEY_DOWN:
                game.rowIndex++;
                if(game.rowIndex == game.maxUnlocked)
                    game.rowIndex = 0;
                game.playSound(5);
                break;

            case KEY_LEFT:
            case KEY_UP:
                game.rowIndex--;
                if(game.rowIndex == -1)
                    game.rowIndex = game.maxUnlocked - 1;
                game.playSound(5);
                break;

            case KEY_FIRE:
            case KEY_NUM5:
                // Each skill point raises one skill level. Rows 0 to 6 map to skills 0, 2, 1, 4,
                // 3, 5 and 6.
                if(game.skillPoints == 0)
                    return;
                game.skillPoints--;
                game.playSound(5);
                switch(game.rowIndex)
                {
                case 0:
                    game.player.skillLevels[0]++;
                    break;

                case 2:
                    // The first level of skills 1 to 6 also appends the skill id to skillList at
                    // skillCount and increments skillCount. Skill 0 is never appended here.
                    if(game.player.skillLevels[1] == 0)
                        game.player.skillList[game.player.skillCount++] = 1;
                    game.player.skillLevels[1]++;
                    break;

                case 1:
                    if(game.player.skillLevels[2] == 0)
                        game.player.skillList[game.player.skillCount++] = 2;
                    game.player.skillLevels[2]++;
                    break;

                case 4:
                    if(game.player.skillLevels[3] == 0)
                        game.player.skillList[game.player.skillCount++] = 3;
                    game.player.skillLevels[3]++;
                    break;

                case 3:
                    if(game.player.skillLevels[4] == 0)
                        game.player.skillList[game.player.skillCount++] = 4;
                    game.player.skillLevels[4]++;
                    break;

                case 5:
                    if(game.player.skillLevels[5] == 0)
                        game.player.skillList[game.player.skillCount++] = 5;
                    game.player.skillLevels[5]++;
                    break;

                case 6:
                    if(game.player.skillLevels[6] == 0)
                        game.player.skillList[game.player.skillCount++] = 6;
                    game.player.skillLevels[6]++;
                    break;
                }
                break;
            }
            changeScreen(6);
            return;
        }
        // Shop states only store the key in shopKey and redraw canvas 8; no shop rule runs in this
        // method.
        if(game.screenState == 29 || game.screenState == 30 || game.screenState == 31 || game.screenState == 32)
        {
            game.shopKey = keyCode;
            changeScreen(8);
            return;
        }
        // Dialogue states: the confirm keys advance the text, and other keys are ignored.
        if(game.screenState == 3 || game.screenState == 4 || game.screenState == 6 || game.screenState == 24 || game.screenState == 25 || game.screenState == 26 || game.screenState == 23 || game.screenState == 27 || game.screenState == 28 || game.screenState == 46)
        {
            switch(keyCode)
            {
            case KEY_FIRE:
            case KEY_SOFT_LEFT:
            case KEY_NUM5:


                // On the last speech line the state decides where the story goes; on any earlier
                // line the page or speech advances.
                if(game.speechIndex == game.speechCount - 1)
                {
                    game.resetDialogueLoaded();
                    switch(game.screenState)
                    {
                    case 3:
                        // In state 3, stages other than 12, 15 and 18 start a battle: sound stops,
                        // boss images load and canvas 3 is shown.
                        if (game.stageId != 12 && game.stageId != 15 && game.stageId != 18)
                        {
                            game.stopSound();
                            game.screenState = 7;
                            game.loadBossImages();
                            changeScreen(3);
                            return;
                        }
                        // Stages 12, 15 and 18 instead return to town and apply a quest result
                        // chosen by touchedCode.
                        game.screenState = 5;
                        game.stageId = 9;
                        game.triggerLock = false;
                        // With questState 19, KEY_NUM8 grants item 32 and 59 grants item 34,
                        // starting a battle at stage 18; otherwise storyProgress advances. Items
                        // are stored at items[itemCount], which then grows by one.
                        if(game.questState == 19)
                        {
                            if(game.touchedCode == KEY_NUM8)
                                game.player.items[game.player.itemCount++] = 32;
                            else
                            if(game.touchedCode == 59)
                            {
                                game.player.items[game.player.itemCount++] = 34;
                                game.screenState = 7;
                                game.stageId = 18;
                                game.stopSound();
                                game.loadBossImages();
                                game.questState = 0;
                                changeScreen(3);
                                return;
                            }
                            game.storyProgress++;
                            game.questState = 0;
                        } else {
                            // Otherwise touchedCode picks the next quest: KEY_NUM5 gives 16,
                            // KEY_NUM8 gives 17 and 59 gives 18, while any other code keeps
                            // questId. Quest progress resets and questState becomes 15.
                            if(game.touchedCode == KEY_NUM5)
                                game.questId = 16;
                            else if(game.touchedCode == KEY_NUM8)
                                game.questId = 17;
                            else if(game.touchedCode == 59)
                                game.questId = 18;
                            game.resetQuestProgress();
                            game.questState = 15;
                        }
                        game.loadImages();
                        changeScreen(9);
                        return;

                    // States 4, 23 and 46 leave the switch and reach the shared town return below.
                    case 4:
                    case 23:
                    case 46:
                        break;

                    case 6:
                        game.playSound(7);
                        game.screenState = 7;
                        changeScreen(3);
                        return;

                    // States 27 and 28 clear the encounter and then share the return used by 24
                    // and 25, which does not call loadImages.
                    case 27:
                    case 28:
                        game.encounterType = 0;
                        // fall through

                    case 24:
                    case 25:
                        game.resetDialogueLoaded();
                        game.screenState = 5;
                        game.stageId = 9;
                        changeScreen(9);
                        return;

                    // State 26 adds coins to gold, then uses the shared town return.
                    case 26:
                        game.gold += game.coins;
                        break;

                    default:
                        return;
                    }
                    // State 4 refills hp to maxHp. State 23 at stage 22 leaves by the timer 2 exit
                    // instead of returning to town.
                    if(game.screenState == 4)
                    {
                        game.player.hp = game.player.maxHp;
                    }
                    else if(game.screenState == 23 && game.stageId == 22)
                    {
                        game.animFrame = 0;
                        game.scheduleTimer(60, 2);
                        return;
                    }
                    game.screenState = 5;
                    game.stageId = 9;
                    game.triggerLock = false;
                    game.loadImages();
                    changeScreen(9);

                } else
                {
                    // Locked input holds the text on its current page.
                    if(game.player.inputLocked)
                    {
                        return;
                    }
                    game.dialoguePage++;
                    if(game.dialoguePage == game.dialoguePageCount)
                    {
                        game.dialoguePage = 0;
                        game.speechIndex++;
                        // When a speech ends, the portrait switches. Portrait 0 or 1 changes to
                        // one chosen by stage, and any other portrait goes back to heroId; for
                        // example, stage 14 with portrait 1 gives 3, and the next speech end gives
                        // heroId.
                        if(game.portraitIndex == 0 || game.portraitIndex == 1)
                        {
                            switch(game.stageId)
                            {
                            default:
                                break;

                            case 10:
                                // Stage 10 in state 4 at speech 5 switches to the hero's portrait,
                                // and other stage 10 speeches use 2. Stages outside 10 to 22 keep
                                // the current portrait.
                                if(game.screenState == 4 && game.speechIndex == 5)
                                {
                                    game.portraitIndex = game.heroId;
                                    break;
                                }
                                game.portraitIndex = 2;
                                break;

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
                                game.portraitIndex = 3;
                                break;
                            }
                        } else
                        {
                            game.portraitIndex = game.heroId;
                        }
                    }
                    changeScreen(10);

                }
                return;
            }
        }
    }

    /**
     * Re-arms movement in town and in battle so that the next press counts.
     */
    protected void keyReleased(int keyCode)
    {
        if(game.screenState == 5)
        {
            game.player.inputReady = 1;
            return;
        }
        if(game.screenState == 7)
        {
            game.player.inputReady = 1;

            // On release, each battle enemy from index 0 to battleEnemyCount - 1 gets a new AI
            // roll: kind 0 with 4 and kind 1 with 0. Other kinds are skipped.
            for(int j = 0; j < game.battleEnemyCount; j++)
                if(game.enemies[j].kind == 0)
                    game.rollEnemyAi(j, 4, 0);
                else
                if(game.enemies[j].kind == 1)
                    game.rollEnemyAi(j, 0, 0);

            return;
        }
    }

    /**
     * Key repeats trigger no action in any state.
     */
    protected void keyRepeated(int keyCode)
    {
        if(game.screenState == 7 && (keyCode == '1' || keyCode == '7'))
            return;
    }

    /**
     * Rebuilds the display after the canvas comes back. hideNotify raises sessionCount, so 0 means
     * the canvas has not been hidden yet and nothing is done; a running sequenceThread also skips
     * the rebuild.
     */
    protected void showNotify()
    {
        // Any exception thrown during the rebuild is caught and dropped.
        try
        {
            if(nazcahero1.sessionCount == 0)
            {
                return;
            }
            if(game.sequenceThread != null)
            {
                return;
            }
            switch(game.screenState)
            {

            case 0:
                changeScreen(19);
                return;

            // The main menu sets prevSelected to 100 and restarts timer 2 with a delay of 100
            // instead of 60.
            case 1:
                game.prevSelected = 100;
                game.scheduleTimer(100, 2);
                return;

            case 2:
                changeScreen(2);
                return;

            // Dialogue states 3 and 4 mark the dialogue as loaded and set color slot 0 to white
            // before redrawing the text.
            case 3:
            case 4:
                game.dialogueLoaded = 1;
                game.setColor(0, 0xffffff);
                changeScreen(10);
                return;

            case 5:
                game.setColor(0, 0xffffff);
                // In town dialogue, a speech whose pages are used up, or any speech with
                // encounterType 5, moves to the next speech from page 0 and is reloaded. Canvas 9
                // and then 10 are requested, and 10 is the one left set.
                if(game.encounterType >= 2 && game.encounterType <= 5)
                {
                    if(game.dialoguePage == game.dialoguePageCount)
                    {
                        game.dialoguePage = 0;
                        game.speechIndex++;
                        game.dialogueLoaded = 0;
                    }
                    else if(game.dialoguePage != game.dialoguePageCount && game.encounterType == 5)
                    {
                        game.dialoguePage = 0;
                        game.speechIndex++;
                        game.dialogueLoaded = 0;
                    }
                    changeScreen(9);
                    changeScreen(10);
                    return;
                }
                game.encounterType = 0;
                changeScreen(9);
                return;

            case 6:
                game.dialoguePage = 0;
                changeScreen(3);
                changeScreen(10);
                return;

            case 7:
                // Battle action 5 with repeatCount not equal to 3 restarts the combo timer before
                // the battle is redrawn.
                if(game.player.battleAction == 5 && game.player.repeatCount != 3){
                    game.restartComboTimer();
                }
                changeScreen(3);
                return;

            // States 24, 25, 27 and 28 break out to the shared town return after the switch, and
            // 27 and 28 clear the encounter first.
            case 24:
            case 25:
                break;

            case 26:
                game.dialoguePage = 1;
                changeScreen(10);
                return;

            case 27:
            case 28:
                game.encounterType = 0;
                break;

            case 29:
            case 30:
            case 31:
            case 32:
                // Every shop state restarts in state 29 with shopKey set to KEY_NUM1.
                game.screenState = 29;
                game.shopKey = KEY_NUM1;
                changeScreen(8);
                return;

            // Saving and its confirmation both come back to the slot list in state 33.
            case 33:
            case 34:
                game.animFrame = 0;
                game.screenState = 33;
                changeScreen(5);
                return;

            case 36:
                changeScreen(5);
                return;

            case 37:
                game.animFrame = 0;
                changeScreen(16);
                return;

            case 38:
                game.animFrame = 0;
                changeScreen(13);
                return;

            case 39:
                game.animFrame = 0;
                changeScreen(11);
                return;

            case 40:
                game.animFrame = 0;
                changeScreen(17);
                return;

            case 41:
                game.setColor(0, 0xffffff);
                changeScreen(18);
                return;

            case 42:
                game.setColor(0, 0xffffff);
                changeScreen(4);
                return;

            case 43:
                game.setColor(0, 0xffffff);
                game.animFrame = 1;
                changeScreen(13);
                return;

            case 44:
                game.setColor(0, 0xffffff);
                changeScreen(7);
                return;

            case 45:
                game.setColor(0, 0xffffff);
                changeScreen(6);
                return;

            // Game over: boss images are freed and timer 4 is stopped, ending on canvas 12.
            case 48:
                changeScreen(3);
                game.releaseBossImages();
                game.cancelTimer(4);
                changeScreen(12);
                return;

            case 49:
                game.animFrame = 0;
                return;

            default:
                return;
            }
            game.resetDialogueLoaded();
            game.screenState = 5;
            game.stageId = 9;
            changeScreen(9);
        }
        catch(Exception exception) { }
    }

    /**
     * Pauses music, stops timer 0 and counts the hide so that showNotify knows to rebuild. A
     * battle is marked paused, and only soft-right in the battle branch clears that.
     */
    protected void hideNotify()
    {
        game.music.hide();
        game.cancelTimer(0);
        nazcahero1.sessionCount++;
        if(game.screenState == 7)
            paused = true;
    }

}
