import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements GameConstants, ItemTables
{
    int colorBlack = rgb(0, 0, 0);
    Graphics graphics;
    int frameCount;
    byte animFrame;
    byte prevSelected;
    byte hudMode;
    byte levelNo;
    byte seqStep;
    byte screenState;
    Board player;
    byte[] map;
    Sprite[] sprites = new Sprite[20];
    byte spriteCount;
    byte enemyCount;
    byte specialEvent;
    boolean paused;
    byte bonusLevel;
    byte aimDir;
    byte bonusCharges;
    byte countB;
    byte bonusCount;
    int auxValue;
    int gold;
    byte difficulty2;
    byte lives;
    byte bonusBase;
    byte ammo;
    int bossTimer;
    Image[] images = new Image[27];
    Image[] bgImages = new Image[12];
    byte selectedSlot;
    boolean soundOn = true;
    int tickCount;
    Image bgImage;
    Image gameOverImage;
    IntroThread sequenceThread;

    static class IntroThread extends Thread
    {

        public  int delay;
        public  int step;
        private final nazcahero1 owner;

        public IntroThread(nazcahero1 owner)
        {
            this.owner = owner;
            delay = 100;
            step = 0;
            owner.introPhase = 1;
        }

        public void run()
        {
            while (owner.running) {
                try
                {
                    Thread.sleep(delay);
                    if(owner.introPhase == 1)
                    {
                        step++;

                        if (step < 15)
                        {
                            owner.canvas.changeScreen(-1);
                        }
                        else if(step < 29)
                        {
                            owner.canvas.changeScreen(0);
                        }
                        else if(step < 30)
                        {
                            owner.canvas.changeScreen(24);
                        }
                        else
                        {
                            step = 0;
                            owner.introPhase = 0;
                            owner.running = false;
                            owner.canvas.changeScreen(14);
                            owner.initGame();

                           owner.clock.setMode(1);
                        }
                    }
                }
                catch(Exception exception) { }
         }
            return;
        }
    }

    public void drawIntro() {
        // 按帧序号分段绘制开场动画
    	if (animFrame == 0) {
            this.fillClip(-28, -24, 176, 208, 0);
    		this.menuAction(1);
            if (this.sequenceThread != null) {
            	this.sequenceThread = null;
            	this.bgImage = null;
            	this.gameOverImage = null;
            }
    	} else if (this.animFrame < 9) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(32, 43, 55, 60, this.bgImages[1], 0, 0);
        } else if (this.animFrame < 18) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(38, 43, 44, 60, this.bgImages[0], 0, 0);
        } else if (this.animFrame < 27) {
            this.fillClip(-28, -24, 176, 208, 0);
            this.drawClipped(32, 43, 56, 60, this.bgImages[2], 0, 0);
        } else if( this.animFrame > 32 && this.animFrame < 67) {	
	    	if( this.animFrame < 37 ) {
	    		this.drawClipped(50, 20, 28, 30, this.bgImages[4], 0 , 0) ;
	    	} else if ( this.animFrame < 42 ) {
	    		this.drawClipped(50, 50, 28, 30, this.bgImages[4], 0 , 30) ;
	    	} else if ( this.animFrame < 47 ) {
	    		this.drawClipped(50, 80, 28, 28, this.bgImages[4], 0 , 60) ;
	    	} else if ( this.animFrame < 52 ) {
	    		this.drawClipped(50, 108, 28, 28, this.bgImages[4], 0 , 88) ;
	    	} else if ( this.animFrame < 57 || this.animFrame >= 62  ) {	
	    	}
        } else if ( this.animFrame < 76 ) {
	        this.fillClip(-28, -24, 176, 208, 0);
	      
			this.fillClip( 50 - (this.animFrame-67) * 7, 20 - (this.animFrame-67) * 3, 30, 162, 0);
		    this.drawClipped( 50 - (this.animFrame-67) * 7, 20 - (this.animFrame-67) * 3, 28, 162, this.bgImages[4], 0, 0);
		} else if ( this.animFrame < 81 )  {
			this.fillClip(-28, -24, 176, 208, 0);
			this.drawClipped(-28, -24, 176, 208, this.bgImages[5], 0, 0);
			this.drawClipped(-4, -1, 28, 162, this.bgImages[4], 0, 0);
		} else if ( this.animFrame == 86 )  {
            this.animFrame = 0;
            this.setSpeed(100, 2);
            return;
        }
        this.animFrame++;

        this.reset();
        this.setSpeed(100, 1);
    }

    public void drawMenu() {
        if (animFrame == 0) {
            freeImages();
            updateMenu();

            if (bgImages[1] == null) {
                loadMenuImages();
            }

            screenState = 1;
            frameCount = 0;
            tickCount = 0;
        }

        fillClip(-28, -24, 176, 208, 0);
        drawClipped(-28, -24, 176, 208, bgImages[5], 0, 0);

        for (byte i = 0; i < 6; i++) {
            byte idx = hudMode == i ? (byte) 0 : 1;
            drawClipped(slots[i][0], slots[i][1], 18, 25, bgImages[8],
                    i * 18, idx * 25);
        }

        drawClipped(60, 135, 87, 24, bgImages[7], 0, hudMode * 24);

        if (animFrame % 32 != 0) {
            drawClipped(63, -14, 76, 80, bgImages[5], 91, 10);
            drawClipped(
                    92 + iconOffsets[1][frameIndex[animFrame % 32]][0],
                    11,
                    frameRects[1][frameIndex[animFrame % 32]][2],
                    37,
                    bgImages[6],
                    frameRects[1][frameIndex[animFrame % 32]][0], 0);
        }

        if (hudMode != prevSelected) {
            if (levelNo == 0) {
                for (byte i = 0; i < 6; i++) {
                    byte idx = hudMode == i ? (byte) 0 : 1;
                    drawClipped(slots[i][0], slots[i][1], 18, 25, bgImages[8],
                            i * 18, idx * 25);
                }
                menuAction(5);
            }

            if (seqStep == 0) {
                drawClipped(60, 135, 87 - widthTable[levelNo], 24, bgImages[7],
                        widthTable[levelNo], prevSelected * 24);
                drawClipped(147 - widthTable[levelNo], 135, widthTable[levelNo],
                        24, bgImages[7], 0, hudMode * 24);
            } else {
                drawClipped(60 + widthTable[levelNo], 135,
                        87 - widthTable[levelNo], 24, bgImages[7], 0,
                        prevSelected * 24);
                drawClipped(60, 135, widthTable[levelNo], 24, bgImages[7],
                        87 - widthTable[levelNo], hudMode * 24);
            }

            if (levelNo == 4) {
                prevSelected = hudMode;
            } else {
                levelNo++;
            }
        } else {
            levelNo = 4;
        }

        animFrame++;
        if (animFrame >= 129 || animFrame < 0) {
            animFrame = 1;
        }
        setSpeed(100, 2);
    }

    public void drawTitle() {
        clearScreen(bgImages[5], 150, colorBlack, 0);
        animFrame = 1;
        onEvent(0, 0);

        drawClipped(28, 48, 64, 14, bgImages[9], 0, 0);
        drawClipped(31, 71, 37, 10, bgImages[9], 344, 0);
        if (soundOn) {
            drawClipped(70, 71, 16, 10, bgImages[9], 381, 0);
        } else {
            drawClipped(70, 71, 21, 10, bgImages[9], 397, 0);
        }
    }

    public void drawHelp() {
        Image helpImage = null;
        String[] helpText = new String[7];
        fillClip(-28, -24, 176, 208, 0);

        if (screenState == 38) {
            clearScreen(bgImages[5], 150, colorBlack, 0);
            setColor(0, 0xffffff);
            if (animFrame == 0) {
                animFrame = 1;
            }
            onEvent(0, 0);
            drawClipped(28, 13, 64, 14, bgImages[9], 128, 0);
        } else {
            fillClip(-28, -24, 176, 208, 0);
            setColor(0, 0xffffff);
            helpImage = loadImage(0x39, true);
            onEvent(0, 0);
            drawClipped(28, 13, 64, 14, helpImage, 128, 0);
        }

        // ===== Help Text Draw ==========
        switch (animFrame) {
        case 1:
            helpText[0] = "\u89d2\u8272\u6210\u957f\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u4e3b\u89d2\u901a\u8fc7\u4e0e";
            helpText[3] = "\u6df7\u6df7\u7684\u5bf9\u51b3,";
            helpText[4] = "\u83b7\u5f97\u7ecf\u9a8c\u503c.";
            helpText[5] = "\u7ecf\u9a8c\u503c\u7d2f\u79ef\u5230\u4e00\u5b9a";
            helpText[6] = "\u7a0b\u5ea6\u7ea7\u522b\u4f1a\u63d0\u9ad8.";
            break;
        case 2:
            helpText[0] = "\u4f46\u662f\u4e0e\u5176\u4ed6RPG";
            helpText[1] = "\u6e38\u620f\u4e0d\u540c,";
            helpText[2] = "\u5373\u4f7f\u7ea7\u522b\u4e0a\u5347,";
            helpText[3] = "\u80fd\u529b\u503c\u4e5f\u4e0d\u4f1a\u4e0a\u5347.";
            helpText[4] = "\u4f46\u4f1a\u83b7\u5f97";
            helpText[5] = "\u7ea7\u522b\u70b9\u6570\u548c";
            helpText[6] = "\u6280\u80fd\u70b9\u6570. ";
            break;
        case 3:
            helpText[0] = "\u628a\u7ea7\u522b\u70b9\u6570\u548c";
            helpText[1] = "\u6280\u80fd\u70b9\u6570\u9002\u5f53\u7684";
            helpText[2] = "\u8f6c\u6362\u6210\u89d2\u8272";
            helpText[3] = "\u80fd\u529b\u503c,\u8fdb\u800c\u5f3a\u5316";
            helpText[4] = "\u81ea\u5df1\u7684\u89d2\u8272.";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 4:
            helpText[0] = "\u7ea7\u522b\u70b9\u6570\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u7ea7\u522b\u70b9\u6570\u5728\u72b6\u6001";
            helpText[3] = "\u680f\u4e2d\u7528LP\u8868\u793a.";
            helpText[4] = "\u79fb\u52a8\u5149\u6807\u53cc\u51fb";
            helpText[5] = "\u751f\u547d,\u6c14\u529b,\u529b\u91cf,\u9632\u5fa1";
            helpText[6] = ",\u654f\u6377\u65f6,\u7ea7\u522b\u70b9\u6570";
            break;
        case 5:
            helpText[0] = "\u8f6c\u6362\u6210\u76f8\u5e94 ";
            helpText[1] = "\u7684\u80fd\u529b\u503c.";
            helpText[2] = "\u4e0d\u80fd\u53d6\u6d88,";
            helpText[3] = "\u56e0\u6b64\u8981\u614e\u91cd";
            helpText[4] = "\u9009\u62e9\u8f6c\u6362.";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 6:
            helpText[0] = "\u6280\u80fd\u70b9\u6570\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u6280\u80fd\u503c\u5728\u6280\u80fd\u4ed3";
            helpText[3] = "\u7528SP\u8868\u793a.";
            helpText[4] = "\u79fb\u52a8\u5149\u6807\uff0c";
            helpText[5] = "\u5355\u51fb\u6280\u80fd\u65f6\uff0c";
            helpText[6] = "\u6280\u80fd\u70b9\u8f6c\u6362\u6210";
            break;
        case 7:
            helpText[0] = "\u6280\u80fd\u80fd\u529b\u503c.";
            helpText[1] = "\u4e0d\u80fd\u53d6\u6d88\uff0c";
            helpText[2] = "\u56e0\u6b64\u8981\u614e\u91cd";
            helpText[3] = "\u9009\u62e9\u5e76\u8f6c\u6362.";
            helpText[4] = "";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 8:
            helpText[0] = "#\u952e\uff1a\u89d2\u8272\u6280\u80fd";
            helpText[1] = "";
            helpText[2] = "\u6bcf\u4e2a\u89d2\u8272\u7ea7\u522b";
            helpText[3] = "\u8fbe\u5230\u4e00\u5b9a\u7a0b\u5ea6,";
            helpText[4] = "\u5c31\u53ef\u4ee5\u4f7f\u7528";
            helpText[5] = "\u65b0\u7684\u653b\u51fb\u6280\u672f";
            helpText[6] = "\u6280\u80fd\u80fd\u529b\u503c";
            break;
        case 9:
            helpText[0] = "\u8d8a\u9ad8\uff0c";
            helpText[1] = "\u6280\u80fd\u8d8a\u5f3a.";
            helpText[2] = "\u5728\u6218\u6597\u4e2d\uff0c";
            helpText[3] = "\u6309\u76f8\u5e94\u7684";
            helpText[4] = "\u6570\u5b57\u952e\uff0c";
            helpText[5] = "\u4f7f\u7528\u6280\u80fd.";
            helpText[6] = "\u6280\u80fd\u952e:";
            break;
        case 10:
            helpText[0] = "\u6218\u6597\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u666e\u901a\u653b\u51fb:5\u952e";
            helpText[3] = "\u6280\u80fd\u653b\u51fb:1\u952e";
            helpText[4] = "\u5207\u6362\u6280\u80fd:7\u952e";
            helpText[5] = "\u4f7f\u7528\u8840\u74f6:*\u952e";
            helpText[6] = "\u4f7f\u7528\u9b54\u74f6:#\u952e";
            break;
        case 11:
            helpText[0] = "\u4e3b\u7ebf\u4efb\u52a1\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u5c0f\u5730\u56fe\u4e0a\u7684\u7ea2\u70b9\u4ee3\u8868";
            helpText[3] = "\u5267\u60c5boss\u6240\u5728\u5904\u7684\u5b66";
            helpText[4] = "\u6821\u6309\u7167\u5b57\u6bcd\u6392\u5217\u987a\u5e8f";
            helpText[5] = "\u4f9d\u6b21\u6311\u6218\u6700\u7ec8\u518d\u6b21\u6311";
            helpText[6] = "\u6218A\u5904\u5373\u53ef\u5b8c\u6210\u4efb\u52a1";
            break;
        case 12:
            helpText[0] = "\u4e2d\u7acbNPC\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u5c0f\u5b69,\u8001\u5976\u5976: \u76f8";
            helpText[3] = "\u649e\u65f6\u4f1a\u663e\u793a";
            helpText[4] = "\u6e38\u620f\u4e2d\u5fc5\u8981";
            helpText[5] = "\u7684\u6307\u793a\u4fe1\u606f";
            helpText[6] = "\u5973\u5b69:\u76f8\u649e\u65f6";
            break;
        case 13:
            helpText[0] = "\u4f1a\u53d1\u751f";
            helpText[1] = "\u4e00\u4e9b\u60c5\u51b5.";
            helpText[2] = "\u6df7\u6df7:\u76f8\u649e\u65f6";
            helpText[3] = "\u53d1\u751f\u6218\u6597.";
            helpText[4] = "";
            helpText[5] = "";
            helpText[6] = "";
            break;
        case 14:
            helpText[0] = "\u5efa\u7b51\u7269\u8bf4\u660e";
            helpText[1] = "store(\u5546\u5e97): \u4e70\u5356";
            helpText[2] = "\u9053\u5177\u548c\u88c5\u5907.";
            helpText[3] = "\u5723\u5802:\u4fdd\u5b58\u6e38\u620f.";
            helpText[4] = "\u5b66\u6821: \u6709\u6545\u4e8b\u60c5\u8282";
            helpText[5] = "\u91cc\u7684boss";
            helpText[6] = "";
            break;
        case 15:
            helpText[0] = "\u64cd\u4f5c\u8bf4\u660e";
            helpText[1] = "";
            helpText[2] = "\u4eba\u7269\u79fb\u52a8:\u4e0a\u4e0b\u5de6\u53f3(2846)";
            helpText[3] = "\u57fa\u672c\u653b\u51fb: 5\u952e";
            helpText[4] = "\u4eba\u7269\u72b6\u6001: *\u952e";
            helpText[5] = "\u4eba\u7269\u6280\u80fd: #\u952e";
            helpText[6] = "\u6e38\u620f\u83dc\u5355: \u5de6\u8f6f\u952e";
            break;
        default:
            break;
        }

        for (int i = 0; i < 7; i++) {
            if (helpText[i] != null) {
                drawText(helpText[i], 0, 33 + i * 14, 17);
            }
        }


        if (screenState == 38) {
            if (animFrame < 15) {
                drawClipped(98, 141, 12, 9, bgImages[9], 332, 5);
            }
            if (animFrame > 1) {
                drawClipped(12, 141, 12, 9, bgImages[9], 320, 5);
            }
        } else {
            if (animFrame < 15) {
                drawClipped(98, 141, 12, 9, helpImage, 332, 5);
            }
            if (animFrame > 1) {
                drawClipped(12, 141, 12, 9, helpImage, 320, 5);
            }
            helpImage = null;
        }

        reset();
    }

    public void drawAbout() {
        screenState = 39;
        clearScreen(bgImages[5], 150, colorBlack, 0);
        animFrame = 1;
        fillClip(-28, -24, 176, 208, 0);
        setColor(0, 0xffffff);
        onEvent(0, 0);
        drawClipped(28, 33, 64, 14, bgImages[9], 64, 0);
        graphics.setFont(Font.getFont(64, 0, 8));
        drawText("\u793a\u4f8b\u6e38\u620f\u5de5\u4f5c\u5ba4", 0, 51, 17);
        drawText("\u5ba2\u670d\u90ae\u7bb1\uff1asupport@studio.example", 0, 65, 17);
        drawText("\u5ba2\u670d\u7535\u8bdd\uff1a000-0000000", 0, 79, 17);
        drawText("\u516c\u53f8\u7f51\u5740\uff1awww.studio.example", 0, 93, 17);
        reset();
    }

     class Sprite
    {

        int health;
        byte kind;
        byte mode;
        byte state;
        int offset[];
        int cell[];
        byte flag;
        int cells[];

        Sprite()
        {
            offset = new int[2];
            cell = new int[2];
            cells = new int[2];
        }
    }

    class Enemy
    {

        byte facing;
        byte attackPower;
        byte action;
        int frame;
        byte direction;
        int pos[];
        int velocity[];
        int frameDurations[];
        int frameYs[][];
        byte animIndex;
        byte ai[];
        byte accel;
        byte kind;
        byte action2;
        int bonus[];
        byte blocked;
        byte alive;
        byte cooldown;
        int col;
        int row;
        byte active;
        int anim;
        int count;
        int count2;

        Enemy()
        {
            pos = new int[2];
            velocity = new int[2];
            frameDurations = new int[6];
            frameYs = new int[6][2];
            ai = new byte[2];
            bonus = new int[2];
        }
    }

     class Board
    {


        int cursor[];
        byte doSlots[];
        int bestPos[];
        int points[];
        int rows;
        byte mode;
        byte facing;
        byte speed;
        byte bonus;
        byte anim;
        byte elseSlots;
        int remaining;
        byte forSlots;
        boolean keep;
        int caseSlots[];
        int charSlots[];
        int mark[];
        int path[];
        int offsets[][];
        byte frames[];
        byte next;
        byte jump;
        byte tick;
        byte cooldown;
        int energy;
        byte buffs[];
        byte hits;
        byte armor;
        byte longPress;
        byte gotoSlots;
        byte combo;

        int hpMax;
        int value;
        int quota;
        int newCount;
        byte inventory[];
        byte achievements[];

        Board()
        {
            cursor = new int[2];
            doSlots = new byte[2];
            bestPos = new int[2];
            points = new int[2];
            caseSlots = new int[6];
            charSlots = new int[2];
            mark = new int[2];
            path = new int[6];
            offsets = new int[6][2];
            frames = new byte[2];
            buffs = new byte[13];
            inventory = new byte[7];
            achievements = new byte[7];
        }
    }

     class Buffer
    {
        int count;
        int index;
        byte data[];

        Buffer()
        {
            data = new byte[20];
        }
    }

     class Cell
    {

        int x;
        int y;
        int z;

        Cell()
        {
        }
    }

    void loadLevel()
    {
    	int tmpA = 0;
    	int tmpB = 0;
    	int tmpC = 0;
        if(player != null)
        {
            collectGarbage(player);
            player = null;
        }
        player = new Board();

               if(screenState == 3)
          {
              player.cursor[0] = 40;
              player.cursor[1] = 35;
          }

        // 扫描光标附近 14x15 的地图格，为特定地块生成单位
        for(int y = 0; y < 15; y++)
        {
            for(int x = 0; x < 14; x++)
            {
                tmpA = (player.cursor[0] + x) + (player.cursor[1] + y) * 99;
                if(tmpA >= 0 && tmpA < 9801)
                    if(map[tmpA] == 70){
                        addUnit(tmpA, 70, 76, x - 3, y - 4);
                    }else if (map[tmpA]>=52 && map[tmpA]<=63) {
                        addUnit(tmpA, map[tmpA], 77, x - 3, y - 4);
                    }else if (map[tmpA]==71) {
                    	addUnit(tmpA, 71, 77, x - 3, y - 4);
                    }else if(map[tmpA]==72){
                        addUnit(tmpA, 72, 78, x - 3, y - 4);
                    }else if (map[tmpA]==73) {
                        addUnit(tmpA, 73, 79, x - 3, y - 4);
                    }

            }

        }

        player.doSlots[0] = 4;
        player.doSlots[1] = 4;
        player.facing = 0;
        player.rows = 0;
        player.mode = 0;
        player.keep = false;
        player.speed = 1;
        player.armor = 1;
        player.longPress = 3;
        player.gotoSlots = 3;
        player.combo = 3;
        player.hpMax = 150;
        player.value = 150;
        player.quota = 75;
        player.newCount = 75;
        specialEvent = 0;
        spriteCount = 0;
        enemyCount = 0;
        paused = false;
        ammo = 100;
        bossTimer = 0;
        bonusLevel = 0;
        aimDir = 0;
        bonusCharges = 0;
        countB = 0;
        gold = 0;
        selectedSlot = 1;
        bonusCount = 52;
        difficulty2 = 0;
        lives = 3;
        bonusBase = 0;
        images = new Image[27];
        player.buffs = new byte[13];
        for(int x = 0; x < 13; x++)
            player.buffs[x] = 100;

        player.hits = 0;
        player.energy = 0;
        for(int i = 0; i < 7; i++)
            player.inventory[i] = 0;

        bonusLevel = 20;
        player.tick = 0;
        player.cooldown = 0;
        player.achievements = new byte[6];
    }

    // 同一地图格只登记一次
    void addUnit(int tileIndex, int mode, int kind, int cellX, int cellY)
    {
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].health == tileIndex) {
                return;
            }
        }
        sprites[spriteCount].health = tileIndex;
        sprites[spriteCount].mode = (byte) mode;
        sprites[spriteCount].kind = (byte) kind;
        sprites[spriteCount].cell[0] = cellX;
        sprites[spriteCount].cell[1] = cellY;
        sprites[spriteCount].state = (byte) randomInt(2);
        sprites[spriteCount].flag = 1;
        sprites[spriteCount].offset[0] = 0;
        sprites[spriteCount].offset[1] = 0;
        sprites[spriteCount].cells[0] = 0;
        sprites[spriteCount].cells[1] = 0;
        spriteCount++;
    }
}
