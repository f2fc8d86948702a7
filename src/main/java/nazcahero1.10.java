import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements SpawnTables, ItemTables {

    Image[] hudImages = new Image[9];
    int busy;
    Graphics graphics;
    Cell[] cursors = new Cell[3];
    byte phaseA;
    byte bonusCount2;
    byte dialogIndex;
    byte screenState;
    byte stageId;
    String[][] texts = new String[38][2];
    Player player;
    byte selectedItem;
    byte difficulty;
    Enemy[] enemies = new Enemy[6];
    byte enemyCount2;
    byte activeMonster;
    int[] enemyOrder = new int[11];
    byte levelIndex;
    byte currentEnemyIndex;
    byte bonusCharges;
    byte countB;
    byte flashTimer;
    int[] frameOffsets = new int[4];
    boolean active;
    byte bonusIndex;
    byte optionIndex;
    byte modeFlag;
    Image[] images = new Image[27];
    Image[] images2 = new Image[19];
    byte gameMode;
    RenderThread canvas;
    boolean paused2;
    private int bgColor;
    private int backgroundX;

    class Cell {
        int x;
        int y;
        int z;
    }

    class Buffer {
        int count;
        int index;
        byte[] data;

        Buffer() {
            this.data = new byte[20];
        }
    }

    class Enemy {
        byte action;
        byte action2;
        byte active;
        byte alive;
        byte[] ai;
        int anim;
        int col;
        byte facing;
        int count;
        int count2;
        byte cooldown;
        byte attackPower;
        byte direction;
        int[] bonus;
        int frame;
        int[] velocity;
        byte accel;
        byte kind;
        int row;
        int[] pos;
        int[][] frameYs;
        int[] frameDurations;
        byte animIndex;
        byte blocked;

        Enemy() {
            this.ai = new byte[2];
            this.pos = new int[2];
            this.velocity = new int[2];
            this.frameDurations = new int[6];
            this.frameYs = new int[6][2];
            this.bonus = new int[2];
        }
    }

    public void setPaused(Graphics graphics, boolean paused) {
        this.paused2 = paused;
    }

    public void setBackground(Graphics graphics, int red, int green, int blue, boolean opaque) {
        this.bgColor = packRgb(red, green, blue);
    }

    public void setTarget(Graphics graphics, int x, int y, int z, Object target) {
    }

    static class ActionThread extends Thread {
        public int delay;
        private final nazcahero1 owner;
        private boolean running;

        public ActionThread(nazcahero1 owner) {
            this.owner = owner;
            this.delay = 200;
            this.running = false;
            start();
        }

        public synchronized void wake() {
            this.running = true;
            notify();
        }

        public synchronized void stop() {
            this.running = false;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    synchronized (this) {
                        while (!this.running) {
                            wait();
                        }
                    }
                    Thread.sleep(this.delay);
                    this.owner.resolveTurn();
                    synchronized (this) {
                        this.running = false;
                        this.owner.busy = 0;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    void paintGame() {
        int color = packRgb(255, 206, 0);
        if (this.phaseA == 0 && this.bonusCount2 == 0) {
            switch (this.screenState) {
                case 3:
                case 6:
                case 46:
                    this.player.next = 0;
                    this.player.forSlots = 0;
                    break;
            }
        }
        this.graphics.drawImage(this.canvas.images[0], 0, 0, 20);
        drawScene(this.backgroundX, 0, 56);
        fillClip(-28, 157, 176, 36, packRgb(0, 0, 0));
        drawClipped(-28, 150, 176, 27, this.images[3], 0, 0);
        drawClipped(49, 156, 22, 20, this.images2[7], this.player.achievements[this.player.tick] * 22, 0);
        drawClipped(this.player.mark[0] + ItemTables.heroOffsetX[this.difficulty][this.player.next][this.player.forSlots], this.player.mark[1] + 32, ItemTables.heroFrames[this.difficulty][this.player.next][2], ItemTables.heroHeights[this.difficulty], this.images2[1], ItemTables.heroFrames[this.difficulty][this.player.next][this.player.forSlots], 0);
        switch (this.screenState) {
            case 3:
            case 4:
            case 6:
            case 26:
            case 46:
                if (this.screenState == 3 || this.screenState == 6 || this.screenState == 46) {
                    for (int i = 0; i < this.enemyCount2; i++) {
                        if (this.enemies[this.enemyOrder[i]].kind == 0) {
                            drawClipped(ItemTables.smallEnemyOffsetX[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction] + this.enemies[this.enemyOrder[i]].velocity[0], this.enemies[this.enemyOrder[i]].velocity[1] + 32, ItemTables.smallEnemyFrames[this.enemies[this.enemyOrder[i]].animIndex][2], 38, this.images2[2], ItemTables.smallEnemyFrames[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 38 * this.enemies[this.enemyOrder[i]].direction);
                        } else if (this.enemies[this.enemyOrder[i]].kind == 1) {
                            drawClipped(ItemTables.largeEnemyOffsetX[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction] + this.enemies[this.enemyOrder[i]].velocity[0], this.enemies[this.enemyOrder[i]].velocity[1] + 32, ItemTables.largeEnemyFrames[this.enemies[this.enemyOrder[i]].animIndex][2], 42, this.images2[3], ItemTables.largeEnemyFrames[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                        }
                    }
                    // Redraw the parts of enemies that reach below the playfield edge
                    int i2 = 0;
                    while (i2 < this.enemyCount2) {
                        if (this.enemies[this.enemyOrder[i2]].kind == 0) {
                            if (this.enemies[this.enemyOrder[i2]].velocity[1] + 38 > 94) {
                                drawClipped(ItemTables.smallEnemyOffsetX[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction] + this.enemies[this.enemyOrder[i2]].velocity[0], 126, ItemTables.smallEnemyFrames[this.enemies[this.enemyOrder[i2]].animIndex][2], this.enemies[this.enemyOrder[i2]].velocity[1] - 56, this.images2[2], ItemTables.smallEnemyFrames[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction], (38 * this.enemies[this.enemyOrder[i2]].direction) + 94 - this.enemies[this.enemyOrder[i2]].velocity[1]);
                            }
                        } else if (this.enemies[this.enemyOrder[i2]].kind == 1) {
                            if (this.enemies[this.enemyOrder[i2]].velocity[1] + 42 > 94) {
                                drawClipped(ItemTables.largeEnemyOffsetX[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction] + this.enemies[this.enemyOrder[i2]].velocity[0], 126, ItemTables.largeEnemyFrames[this.enemies[this.enemyOrder[i2]].animIndex][2], this.enemies[this.enemyOrder[i2]].velocity[1] - 52, this.images2[3], ItemTables.largeEnemyFrames[this.enemies[this.enemyOrder[i2]].animIndex][this.enemies[this.enemyOrder[i2]].direction], (42 * this.enemies[this.enemyOrder[i2]].direction) + 94 - this.enemies[this.enemyOrder[i2]].velocity[1]);
                            }
                        }
                        i2++;
                    }
                    break;
                }
                break;
        }
        if (this.screenState != 26) {
            Image image = loadImage(ItemTables.dialogImageIds[this.dialogIndex], true);
            drawClipped(ItemTables.dialogImageX[this.dialogIndex], 66, ItemTables.dialogImageSizes[this.dialogIndex][0], ItemTables.dialogImageSizes[this.dialogIndex][1], image, 0, 0);
            image = null;
        }
        fillClip(1, 127, 118, 140, 0);
        fillClip(1, 127, 118, 1, color);
        fillClip(1, 175, 118, 1, color);
        fillClip(1, 127, 1, 48, color);
        fillClip(118, 127, 1, 48, color);
    }

    void paintHud() {
        int color = packRgb(255, 206, 0);
        if ((this.phaseA == 0 && this.bonusCount2 == 0) || this.player.bestPos[1] == -8) {
        }
        fillClip(1, 136, 118, 30, 0);
        fillClip(0, 135, 120, 1, color);
        fillClip(0, 166, 120, 1, color);
        fillClip(0, 135, 1, 31, color);
        fillClip(119, 135, 1, 31, color);
    }

    private void drawLabel(String str, int index, int x, int y, int span, int anchor) {
        if (anchor == 17) {
            this.graphics.drawString(str, (this.canvas.screenWidth - x) / 2, y + 24, anchor);
        } else {
            this.graphics.drawString(str, x + 28, y + 24, anchor);
        }
    }

    void handleAction(int action, int arg, int unit) {
        int costBase = 0;
        int costStep = 0;
        int costExtra = 10000;
        int costCharge = 0;
        this.player.frameTick = 0;
        this.player.bonus = 0;
        this.player.offsets = new int[6][12];
        this.player.path = new int[6];
        switch (action) {
            case -5:
            case 53:
                if (this.player.remaining == 2) {
                    this.player.offsets[1][0] = -10;
                    this.player.offsets[1][1] = 10;
                    this.player.offsets[2][0] = -10;
                    this.player.offsets[2][1] = 10;
                    this.player.anim = 3;
                } else {
                    this.player.anim = 2;
                }
                this.player.elseSlots = 5;
                this.player.keep = true;
                return;
            case -4:
            case 54:
                this.busy = 1;
                if (this.player.frames[0] != 0) {
                    this.player.frames[1] = 6;
                    stopThreads(6);
                    resolveTurn();
                    break;
                } else if (this.player.forSlots == 1) {
                    this.player.frames[0] = 6;
                    this.player.frames[1] = 0;
                    setSpeed(200, 6);
                    return;
                } else {
                    this.player.frames[0] = 6;
                    this.player.frames[1] = 0;
                    stopThreads(6);
                    resolveTurn();
                    return;
                }
            case -3:
            case 52:
                this.busy = 1;
                if (this.player.frames[0] != 0) {
                    this.player.frames[1] = 4;
                    stopThreads(6);
                    resolveTurn();
                    break;
                } else if (this.player.forSlots == 0) {
                    this.player.frames[0] = 4;
                    this.player.frames[1] = 0;
                    setSpeed(200, 6);
                    return;
                } else {
                    this.player.frames[0] = 4;
                    this.player.frames[1] = 0;
                    stopThreads(6);
                    resolveTurn();
                    return;
                }
            case -2:
            case 56:
                this.player.anim = 2;
                this.player.elseSlots = 4;
                this.player.path[0] = 5;
                this.player.path[1] = 5;
                break;
            case -1:
            case 50:
                this.player.anim = 2;
                this.player.elseSlots = 3;
                this.player.path[0] = -5;
                this.player.path[1] = -5;
                break;
            case 0:
                if (this.player.elseSlots == 13) {
                    this.player.offsets[0][1] = 20;
                }
                this.player.anim = 2;
                this.player.elseSlots = 0;
                this.player.keep = false;
                return;
            case 12:
                this.player.anim = 1;
                this.player.elseSlots = 12;
                this.player.offsets[0][0] = 4;
                this.player.offsets[0][1] = -4;
                break;
            case 13:
                this.active = false;
                int col = this.enemies[unit].col + randomInt(10) - 5;
                int row = this.player.gotoSlots + randomInt(15) - 5;
                if (col - row >= 0) {
                    this.player.hpMax -= 1 * (col - row);
                }
                if (this.player.newCount - ((this.player.newCount * this.flashTimer) / 100) > this.player.quota) {
                    this.player.quota += (this.player.newCount * this.flashTimer) / 100;
                } else {
                    this.player.quota = this.player.newCount;
                }
                if (arg == 1) {
                    if (this.player.forSlots == 1) {
                        swapImages(this.images2, 1);
                    }
                    this.player.forSlots = 0;
                } else {
                    if (this.player.forSlots == 0) {
                        swapImages(this.images2, 1);
                    }
                    this.player.forSlots = 1;
                }
                this.player.anim = 6;
                this.player.elseSlots = 13;
                if (this.difficulty == 1) {
                    this.player.offsets[1][0] = 4;
                    this.player.offsets[1][1] = -4;
                    this.player.offsets[2][0] = 4;
                    this.player.offsets[2][1] = -4;
                    this.player.offsets[3][0] = 2;
                    this.player.offsets[3][1] = -2;
                    this.player.path[3] = 10;
                } else {
                    this.player.offsets[2][1] = -2;
                    this.player.offsets[3][1] = 0;
                }
                break;
            case 35:
                if (this.countB > 0) {
                    this.countB = (byte) (this.countB - 1);
                    if (this.player.newCount - 30 > this.player.quota) {
                        this.player.quota += 30;
                        break;
                    } else {
                        this.player.quota = this.player.newCount;
                        break;
                    }
                }
                break;
            case 42:
                if (this.bonusCharges > 0) {
                    this.bonusCharges = (byte) (this.bonusCharges - 1);
                    if (this.player.value - 50 > this.player.hpMax) {
                        this.player.hpMax += 50;
                        break;
                    } else {
                        this.player.hpMax = this.player.value;
                        break;
                    }
                }
                break;
            case 49:
                try {
                    if (this.busy == 0) {
                        if (this.player.cooldown == 0) {
                            return;
                        }
                        if (this.gameMode != 100) {
                            switch (this.player.achievements[this.player.tick]) {
                                case 1:
                                    costExtra = 35 + (this.player.inventory[1] / 3);
                                    break;
                                case 2:
                                    costExtra = 38 + (this.player.inventory[2] / 3);
                                    break;
                                case 3:
                                    costExtra = 40 + (this.player.inventory[3] / 3);
                                    break;
                                case 4:
                                    costExtra = 42 + (this.player.inventory[4] / 3);
                                    break;
                                case 5:
                                    costExtra = 45 + (this.player.inventory[5] / 3);
                                    break;
                                case 6:
                                    costExtra = 47 + (this.player.inventory[6] / 3);
                                    break;
                            }
                        }
                        if (costExtra != 10000) {
                            if (this.player.quota - costExtra < 0) {
                                return;
                            }
                            this.player.quota -= costExtra;
                        }
                        for (int i = 0; i < this.enemyCount2; i++) {
                            if (this.enemies[i].kind == 0) {
                                setUnitRoll(i, 3, 0);
                            } else if (this.enemies[i].kind == 1) {
                                setUnitRoll(i, 7, 0);
                            }
                        }
                        if (!this.active) {
                            this.active = true;
                            this.bonusIndex = (byte) randomInt(this.player.cooldown);
                        }
                        switch (this.player.achievements[this.player.tick]) {
                            case 1:
                                this.player.anim = 5;
                                this.player.elseSlots = 6;
                                this.player.offsets[2][0] = -7;
                                this.player.offsets[2][1] = 7;
                                this.player.offsets[4][0] = -7;
                                this.player.offsets[4][1] = 7;
                                break;
                            case 2:
                                if (this.difficulty == 1) {
                                    this.player.anim = 4;
                                    this.player.elseSlots = 7;
                                    this.cursors[0].x = this.player.mark[0] + 8;
                                    this.cursors[0].y = this.player.mark[1] + 20;
                                    this.cursors[0].z = 30;
                                    setPaused(this.graphics, true);
                                    break;
                                } else {
                                    this.player.anim = 4;
                                    this.player.elseSlots = 7;
                                    break;
                                }
                            case 3:
                                if (this.difficulty == 1) {
                                    this.player.anim = 4;
                                } else {
                                    this.player.anim = 5;
                                }
                                this.player.elseSlots = 8;
                                this.player.offsets[1][0] = -10;
                                this.player.offsets[2][0] = -10;
                                this.player.offsets[1][1] = 10;
                                this.player.offsets[2][1] = 10;
                                break;
                            case 4:
                                if (this.difficulty == 1) {
                                    this.player.anim = 3;
                                } else {
                                    this.player.anim = 4;
                                }
                                this.player.elseSlots = 10;
                                this.player.offsets[1][0] = 20;
                                this.player.offsets[1][1] = -20;
                                break;
                            case 5:
                                if (this.difficulty == 1) {
                                    this.player.anim = 4;
                                    this.player.elseSlots = 9;
                                    Cell cell = this.cursors[2];
                                    Cell cell3 = this.cursors[1];
                                    this.cursors[0].x = this.player.mark[0] + 8;
                                    cell3.x = this.cursors[0].x;
                                    cell.x = this.cursors[0].x;
                                    cell = this.cursors[2];
                                    cell3 = this.cursors[1];
                                    this.cursors[0].y = this.player.mark[1] + 20;
                                    cell3.y = this.cursors[0].y;
                                    cell.y = this.cursors[0].y;
                                    cell = this.cursors[2];
                                    cell3 = this.cursors[1];
                                    this.cursors[0].z = 18;
                                    cell3.z = 18;
                                    cell.z = 18;
                                    setBackground(this.graphics, 255, 255, 255, true);
                                    setPaused(this.graphics, false);
                                    break;
                                } else {
                                    this.player.anim = 5;
                                    this.player.elseSlots = 9;
                                    this.player.offsets[1][0] = -4;
                                    this.player.offsets[1][1] = 4;
                                    this.player.offsets[2][0] = -4;
                                    this.player.offsets[2][1] = 4;
                                    this.player.offsets[3][0] = -4;
                                    this.player.offsets[3][1] = 4;
                                    this.player.offsets[4][0] = -4;
                                    this.player.offsets[4][1] = 4;
                                    this.player.offsets[5][0] = -4;
                                    this.player.offsets[5][1] = 4;
                                    break;
                                }
                            case 6:
                                if (this.difficulty == 1) {
                                    this.player.anim = 6;
                                    this.player.elseSlots = 11;
                                    break;
                                } else {
                                    this.player.anim = 2;
                                    this.player.elseSlots = 11;
                                    this.frameOffsets[0] = -3;
                                    this.frameOffsets[1] = 8;
                                    this.frameOffsets[2] = -5;
                                    break;
                                }
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 55:
                if (this.player.cooldown > 0) {
                    this.player.tick++;
                }
                if (this.player.tick == this.player.cooldown) {
                    this.player.tick = 0;
                    return;
                }
                return;
            default:
                break;
        }
        this.player.remaining = 0;
        this.player.keep = true;
    }

    void resolveTurn() {
        if (this.player.frames[1] == 0) {
            if (this.player.frames[0] == 4) {
                this.player.anim = 2;
                if (this.player.forSlots == 1) {
                    swapImages(this.images2, 1);
                }
                this.player.forSlots = 0;
                this.player.elseSlots = 1;
                this.player.offsets[0][0] = -5;
                this.player.offsets[1][0] = -5;
            } else if (this.player.frames[0] == 6) {
                this.player.anim = 2;
                if (this.player.forSlots == 0) {
                    swapImages(this.images2, 1);
                }
                this.player.forSlots = 1;
                this.player.elseSlots = 2;
                this.player.offsets[0][1] = 5;
                this.player.offsets[1][1] = 5;
            }
            this.player.frames[0] = 0;
            this.player.remaining = 0;
            this.player.keep = true;
            return;
        }
        if (this.player.frames[1] == 4) {
            this.player.elseSlots = 14;
            this.player.anim = 2;
            if (this.player.forSlots == 1) {
                swapImages(this.images2, 1);
            }
            this.player.forSlots = 0;
            this.player.offsets[0][0] = -10;
            this.player.offsets[1][0] = -10;
        } else if (this.player.frames[1] == 6) {
            this.player.elseSlots = 14;
            this.player.anim = 2;
            if (this.player.forSlots == 0) {
                swapImages(this.images2, 1);
            }
            this.player.forSlots = 1;
            this.player.offsets[0][1] = 10;
            this.player.offsets[1][1] = 10;
        }
        this.player.frames = new byte[2];
    }

    void setUnitRoll(int unit, int range, int base) {
        if (range == 0) {
            this.enemies[unit].ai[0] = 0;
        } else {
            this.enemies[unit].ai[0] = (byte) (randomInt(range) + base);
        }
        this.enemies[unit].ai[1] = (byte) (randomInt(20) + 15);
    }

    void spawnUnit() {
        byte unitType = dequeue();
        if (unitType == 100) {
            return;
        }
        this.enemies[this.currentEnemyIndex].cooldown = (byte) (randomInt(13) + this.player.armor);
        this.enemies[this.currentEnemyIndex].kind = unitType;
        if (this.enemies[this.currentEnemyIndex].kind == 0) {
            this.enemies[this.currentEnemyIndex].accel = (byte) SpawnTables.spawnData[this.currentEnemyIndex][4];
        } else {
            this.enemies[this.currentEnemyIndex].accel = (byte) (SpawnTables.spawnData[this.currentEnemyIndex][4] + 1);
        }
        this.enemies[this.currentEnemyIndex].velocity[0] = SpawnTables.spawnData[this.currentEnemyIndex][0];
        this.enemies[this.currentEnemyIndex].velocity[1] = SpawnTables.spawnData[this.currentEnemyIndex][1];
        this.enemies[this.currentEnemyIndex].direction = (byte) SpawnTables.spawnData[this.currentEnemyIndex][2];
        if (this.enemies[this.currentEnemyIndex].direction == 1 && this.stageId != 10) {
            if (this.enemies[this.currentEnemyIndex].kind == 3) {
                swapImages(this.images2, 5);
            } else if (this.enemies[this.currentEnemyIndex].kind == 2) {
                swapImages(this.images2, 4);
            }
        }
        this.enemies[this.currentEnemyIndex].ai[0] = (byte) SpawnTables.spawnData[this.currentEnemyIndex][3];
        this.enemies[this.currentEnemyIndex].attackPower = (byte) 2;
        this.enemies[this.currentEnemyIndex].facing = (byte) 0;
        this.enemies[this.currentEnemyIndex].action2 = (byte) 100;
        this.enemies[this.currentEnemyIndex].alive = (byte) 5;
        if (this.enemies[this.currentEnemyIndex].kind == 0) {
            this.enemies[this.currentEnemyIndex].col = 10 + (((this.enemies[this.currentEnemyIndex].cooldown - 1) * 1) / 2);
            this.enemies[this.currentEnemyIndex].row = 3 + (((this.enemies[this.currentEnemyIndex].cooldown - 1) * 1) / 2);
            this.enemies[this.currentEnemyIndex].active = (byte) (3 + (this.enemies[this.currentEnemyIndex].cooldown - 1));
            this.enemies[this.currentEnemyIndex].anim = 40 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 5);
            this.enemies[this.currentEnemyIndex].count = this.enemies[this.currentEnemyIndex].anim;
            this.enemies[this.currentEnemyIndex].count2 = 15 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 3);
        } else if (this.enemies[this.currentEnemyIndex].kind == 1) {
            this.enemies[this.currentEnemyIndex].col = 10 + (this.enemies[this.currentEnemyIndex].cooldown - 1);
            this.enemies[this.currentEnemyIndex].row = 3 + (this.enemies[this.currentEnemyIndex].cooldown - 1);
            this.enemies[this.currentEnemyIndex].active = (byte) (3 + (this.enemies[this.currentEnemyIndex].cooldown - 1));
            this.enemies[this.currentEnemyIndex].anim = 30 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 5);
            this.enemies[this.currentEnemyIndex].count = this.enemies[this.currentEnemyIndex].anim;
            this.enemies[this.currentEnemyIndex].count2 = 15 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 3);
        } else if (this.enemies[this.currentEnemyIndex].kind == 2) {
            this.activeMonster = this.currentEnemyIndex;
            this.enemies[this.currentEnemyIndex].col = 30 + (this.enemies[this.currentEnemyIndex].cooldown - 1);
            this.enemies[this.currentEnemyIndex].row = 15 + (this.enemies[this.currentEnemyIndex].cooldown - 1);
            this.enemies[this.currentEnemyIndex].active = (byte) (15 + (this.enemies[this.currentEnemyIndex].cooldown - 1));
            this.enemies[this.currentEnemyIndex].anim = 150 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 10);
            this.enemies[this.currentEnemyIndex].count = this.enemies[this.currentEnemyIndex].anim;
            this.enemies[this.currentEnemyIndex].count2 = 70 + ((this.enemies[this.currentEnemyIndex].cooldown - 1) * 5);
            this.enemies[this.currentEnemyIndex].blocked = (byte) (0 + randomInt(2));
        } else if (this.enemies[this.currentEnemyIndex].kind == 3) {
            this.activeMonster = this.currentEnemyIndex;
            this.enemies[this.currentEnemyIndex].col = 99;
            this.enemies[this.currentEnemyIndex].row = 99;
            this.enemies[this.currentEnemyIndex].active = (byte) 99;
            Enemy enemy = this.enemies[this.currentEnemyIndex];
            this.enemies[this.currentEnemyIndex].anim = 999;
            enemy.count = 999;
            this.enemies[this.currentEnemyIndex].count2 = 300;
            this.enemies[this.currentEnemyIndex].blocked = (byte) (0 + randomInt(2));
        }
    }

    public void paintIntro() {
        updateMenu();
        fillClip(-28, -24, 176, 208, 16777215);
        Image image10 = loadImage(51, true);
        this.graphics.drawImage(image10, 41, 71, 0x10 | 4);
        fillClip(46, 128, 24, 12, 16777215);
        fillClip(92, 142, 24, 4, 16777215);
        image10 = null;
    }

    void loadScreen(int stage) {
        this.backgroundX = stage;
        switch (stage) {
            case 0:
                this.hudImages[0] = loadImage(11, true);
                this.hudImages[1] = loadImage(10, true);
                this.hudImages[2] = loadImage(9, true);
                this.hudImages[3] = loadImage(5, true);
                this.hudImages[4] = loadImage(6, true);
                this.hudImages[5] = loadImage(8, true);
                this.hudImages[6] = loadImage(7, true);
                this.hudImages[7] = loadImage(12, true);
                this.hudImages[8] = loadImage(13, true);
                return;
            case 1:
                this.hudImages[0] = loadImage(29, true);
                this.hudImages[1] = loadImage(11, true);
                this.hudImages[2] = loadImage(34, true);
                this.hudImages[3] = loadImage(35, true);
                this.hudImages[4] = loadImage(31, true);
                this.hudImages[5] = loadImage(32, true);
                this.hudImages[6] = loadImage(30, true);
                this.hudImages[7] = loadImage(33, true);
                this.hudImages[8] = loadImage(36, true);
                return;
            case 2:
                this.hudImages[0] = loadImage(37, true);
                this.hudImages[1] = loadImage(38, true);
                this.hudImages[2] = loadImage(42, true);
                this.hudImages[3] = loadImage(39, true);
                this.hudImages[4] = loadImage(40, true);
                this.hudImages[5] = loadImage(41, true);
                this.hudImages[6] = loadImage(13, true);
                return;
            default:
                return;
        }
    }
}
