import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements StateTables, ItemTables {

    int introPhase = 0;
    Graphics graphics;
    Cell[] cursors = new Cell[3];
    Player player;
    byte difficulty;
    Enemy[] enemies = new Enemy[6];
    byte enemyCount2;
    byte activeMonster;
    int[] enemyOrder = new int[11];
    int bonus;
    byte comboCount;
    byte blinkTimer;
    byte cooldown;
    byte currentEnemyIndex;
    byte bonusLevel;
    byte aimDir;
    byte bonusCharges;
    byte countB;
    byte ammoRate;
    byte lastSeq;
    int[] frameOffsets = new int[4];
    byte mode;
    boolean active;
    byte bonusIndex;
    byte bonusFlag;
    byte hitStreak;
    byte blinkCounter;
    byte bonusBase;
    Image[] images = new Image[27];
    Image[] images2 = new Image[19];
    byte gameMode;
    GameCanvas canvas;
    private int backgroundX;//background
    int idleTicks = 0;

    class Buffer {
        int count;
        int index;
        byte[] data = new byte[20];
    }

    class Cell {
        int x;
        int y;
        int z;
    }

    void releaseImages() {
        if (this.images2[5] != null) {
            this.images2[5] = null;
        }
        if (this.images2[4] != null) {
            this.images2[4] = null;
        }
        if (this.images2[8] != null) {
            this.images2[8] = null;
        }
    }

    void drawScene() {
        int offset = 0;
        if (this.difficulty == 1) {
            if (this.player.stateId == 3) {
                switch (this.player.mode) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        bonus = 100;
                        break;
                    case 7:
                        bonus = 50;
                        break;
                    case 8:
                        bonus = 500;
                        for (int k = 0; k < 7; k++) {
                            drawClipped(k * 20, this.player.pos[1] + 5, 52, 36, images2[6], 0, 0);
                        }
                        break;
                    case 10:
                        bonus = 100;
                        comboCount++;
                        if (comboCount == 9) {
                            comboCount = 0;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                bonus = 100;
            }
        } else {
            if (player.stateId == StateTables.stateTable[0][player.mode][0][0]) {
                switch (player.mode) {
                    case 8:
                        bonus = 500;
                        for (int k = 0; k < 7; k++) {
                            drawClipped(k * 20, this.player.pos[1] + 5, 52, 36, images2[6], 20, 0);
                        }
                        break;
                    case 9:
                        comboCount++;
                        if (comboCount == 6) {
                            comboCount = 0;
                        }
                        break;
                    case 11:
                        comboCount++;
                        bonus = 2000;
                        fillClip(0, 32, comboCount * 10, 118, packRgb(249, 197, 215));
                        fillClip(120 - comboCount * 10, 32, comboCount * 10, 118, packRgb(249, 197, 215));
                        bonus = 10;
                        if (comboCount == 10) {
                            comboCount = 0;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                bonus = 100;
            }
        }
        for (int i = 0; i < this.player.splitIndex; i++) {
            if (this.enemies[this.enemyOrder[i]].alive != 4) {
                if (this.enemies[this.enemyOrder[i]].kind == 0) {
                    drawClipped(this.enemies[this.enemyOrder[i]].pos[0] + ItemTables.enemyOffXA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].pos[1], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][2], 38, this.images2[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 38 * this.enemies[this.enemyOrder[i]].direction);
                } else if (this.enemies[this.enemyOrder[i]].kind == 1) {
                    drawClipped(this.enemies[this.enemyOrder[i]].pos[0] + ItemTables.enemyOffXB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].pos[1], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][2], 42, this.images2[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                    if (this.enemies[this.enemyOrder[i]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].bonus[0] + ItemTables.enemyOffXB[5 + this.enemies[this.enemyOrder[i]].action2][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].bonus[1], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[i]].action2][2], 42, this.images2[3], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[i]].action2][this.enemies[this.enemyOrder[i]].direction], 42 * this.enemies[this.enemyOrder[i]].direction);
                    }
                } else if (this.enemies[this.enemyOrder[i]].kind == 2) {
                    drawClipped(this.enemies[this.enemyOrder[i]].pos[0] + ItemTables.enemyOffXC[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].pos[1], ItemTables.enemySrcC[this.enemies[this.enemyOrder[i]].animIndex][2], 44, this.images2[4], ItemTables.enemySrcC[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 0);
                    if (this.enemies[this.enemyOrder[i]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].bonus[0] + ItemTables.enemyOffXC[7][this.enemies[this.enemyOrder[i]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[i]].direction] * this.enemies[this.enemyOrder[i]].action2, 32 + this.enemies[this.enemyOrder[i]].bonus[1], ItemTables.enemySrcC[7][2], 44, this.images2[4], ItemTables.enemySrcC[7][this.enemies[this.enemyOrder[i]].direction], 0);
                    }
                } else if (this.enemies[this.enemyOrder[i]].kind == 3) {
                    drawClipped(this.enemies[this.enemyOrder[i]].pos[0] + ItemTables.enemyOffXD[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 32 + this.enemies[this.enemyOrder[i]].pos[1], ItemTables.enemySrcD[this.enemies[this.enemyOrder[i]].animIndex][2], 44, this.images2[5], ItemTables.enemySrcD[this.enemies[this.enemyOrder[i]].animIndex][this.enemies[this.enemyOrder[i]].direction], 0);
                    if (this.enemies[this.enemyOrder[i]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[i]].bonus[0] + ItemTables.enemyOffXD[10][this.enemies[this.enemyOrder[i]].direction] + ItemTables.extraX[this.enemies[this.enemyOrder[i]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[i]].direction] * this.enemies[this.enemyOrder[i]].action2, 32 + this.enemies[this.enemyOrder[i]].bonus[1], ItemTables.enemySrcD[10][2], 44, this.images2[5], ItemTables.enemySrcD[10][this.enemies[this.enemyOrder[i]].direction], 0);
                    }
                }
                if (this.enemies[this.enemyOrder[i]].animIndex <= 1) {
                    fillClip(this.enemies[this.enemyOrder[i]].pos[0] + 2, 32 + this.enemies[this.enemyOrder[i]].pos[1] - 3, 18, 3, 16777215);
                    fillClip(this.enemies[this.enemyOrder[i]].pos[0] + 2, 32 + this.enemies[this.enemyOrder[i]].pos[1] - 3, (18 * this.enemies[this.enemyOrder[i]].anim) / this.enemies[this.enemyOrder[i]].count, 3, packRgb(255, 0, 0));
                }
            }
        }
        if (this.difficulty == 1 && this.player.stateId == 3) {
            switch (this.player.mode) {
                case 11:
                    bonus = 500;
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame], 32, 2, this.player.pos[1] + 33, packRgb(0, 0, 255));
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 2, 32, 2, this.player.pos[1] + 33, packRgb(51, 153, 255));
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 4, 32, 3, this.player.pos[1] + 33, packRgb(204, 204, 255));
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 7, 32, 2, this.player.pos[1] + 33, 16777215);
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 9, 32, 3, this.player.pos[1] + 33, packRgb(204, 204, 255));
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 12, 32, 2, this.player.pos[1] + 33, packRgb(51, 153, 255));
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 14, 32, 2, this.player.pos[1] + 33, packRgb(0, 0, 255));
                    break;
                default:
                    break;
            }
        }
    }
    
    public void drawEffects()
    {
        for (int j = this.player.splitIndex; j < this.enemyCount2; j++) {
            if (this.enemies[this.enemyOrder[j]].alive != 4) {
                if (this.enemies[this.enemyOrder[j]].kind == 0) {
                    drawClipped(this.enemies[this.enemyOrder[j]].pos[0] + ItemTables.enemyOffXA[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].pos[1], ItemTables.enemySrcA[this.enemies[this.enemyOrder[j]].animIndex][2], 38, this.images2[2], ItemTables.enemySrcA[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 38 * this.enemies[this.enemyOrder[j]].direction);
                } else if (this.enemies[this.enemyOrder[j]].kind == 1) {
                    drawClipped(this.enemies[this.enemyOrder[j]].pos[0] + ItemTables.enemyOffXB[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].pos[1], ItemTables.enemySrcB[this.enemies[this.enemyOrder[j]].animIndex][2], 42, this.images2[3], ItemTables.enemySrcB[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 42 * this.enemies[this.enemyOrder[j]].direction);
                    if (this.enemies[this.enemyOrder[j]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].bonus[0] + ItemTables.enemyOffXB[5 + this.enemies[this.enemyOrder[j]].action2][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].bonus[1], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[j]].action2][2], 42, this.images2[3], ItemTables.enemySrcB[5 + this.enemies[this.enemyOrder[j]].action2][this.enemies[this.enemyOrder[j]].direction], 42 * this.enemies[this.enemyOrder[j]].direction);
                    }
                } else if (this.enemies[this.enemyOrder[j]].kind == 2) {
                    drawClipped(this.enemies[this.enemyOrder[j]].pos[0] + ItemTables.enemyOffXC[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].pos[1], ItemTables.enemySrcC[this.enemies[this.enemyOrder[j]].animIndex][2], 44, this.images2[4], ItemTables.enemySrcC[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 0);
                    if (this.enemies[this.enemyOrder[j]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].bonus[0] + ItemTables.enemyOffXC[7][this.enemies[this.enemyOrder[j]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[j]].direction] * this.enemies[this.enemyOrder[j]].action2, 32 + this.enemies[this.enemyOrder[j]].bonus[1], ItemTables.enemySrcC[7][2], 44, this.images2[4], ItemTables.enemySrcC[7][this.enemies[this.enemyOrder[j]].direction], 0);
                    }
                } else if (this.enemies[this.enemyOrder[j]].kind == 3) {
                    drawClipped(this.enemies[this.enemyOrder[j]].pos[0] + ItemTables.enemyOffXD[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 32 + this.enemies[this.enemyOrder[j]].pos[1], ItemTables.enemySrcD[this.enemies[this.enemyOrder[j]].animIndex][2], 44, this.images2[5], ItemTables.enemySrcD[this.enemies[this.enemyOrder[j]].animIndex][this.enemies[this.enemyOrder[j]].direction], 0);
                    if (this.enemies[this.enemyOrder[j]].action2 != 100) {
                        drawClipped(this.enemies[this.enemyOrder[j]].bonus[0] + ItemTables.enemyOffXD[10][this.enemies[this.enemyOrder[j]].direction] + ItemTables.extraX[this.enemies[this.enemyOrder[j]].direction] + ItemTables.stepX[this.enemies[this.enemyOrder[j]].direction] * this.enemies[this.enemyOrder[j]].action2, 32 + this.enemies[this.enemyOrder[j]].bonus[1], ItemTables.enemySrcD[10][2], 44, this.images2[5], ItemTables.enemySrcD[10][this.enemies[this.enemyOrder[j]].direction], 0);
                    }
                }
                if (this.enemies[this.enemyOrder[j]].animIndex <= 1) {
                    fillClip(this.enemies[this.enemyOrder[j]].pos[0] + 2, 32 + this.enemies[this.enemyOrder[j]].pos[1] - 3, 18, 3, 16777215);
                    fillClip(this.enemies[this.enemyOrder[j]].pos[0] + 2, 32 + this.enemies[this.enemyOrder[j]].pos[1] - 3, (18 * this.enemies[this.enemyOrder[j]].anim) / this.enemies[this.enemyOrder[j]].count, 3, packRgb(255, 0, 0));
                }
            }
        }
        if (this.difficulty == 1 && this.player.stateId == 3) {
            int k = 0;
            sw:
            switch (this.player.mode) {
                case 7:
                    comboCount++;
                    drawClipped(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame], 32 + this.player.pos[1], ItemTables.playerSrc[this.difficulty][this.player.stateId][2], 37, this.images2[1], ItemTables.playerSrc[this.difficulty][this.player.stateId][this.player.frame], 0);
                    switch (comboCount) {
                        case 1:
                            break;
                        case 4:
                            fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 8, 32 + this.player.pos[1] - 7, 1, 25, 16777215);
                            comboCount = 0;
                        case 3:
                            fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 11, 32 + this.player.pos[1] + 18, 25, 1, 16777215);
                        case 2:
                            fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] + 8, 32 + this.player.pos[1] + 23, 1, 25, 16777215);
                            break;
                        default:
                            break sw;
                    }
                    fillClip(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame] - 20, 32 + this.player.pos[1] + 18, 25, 1, 16777215);
                    break;
                case 9:
                    comboCount++;
                    cursors[0].z -= 6;
                    drawShot(graphics, cursors[0]);
                    if (cursors[0].z < 12) {
                        cursors[1].z -= 6;
                    }
                    if (cursors[0].z < 6) {
                        cursors[2].z -= 6;
                    }
                    for (int i = 0; i < 3; i++) {
                        if (cursors[i].z > 0) {
                            drawShot(graphics, cursors[i]);
                        }
                    }
                    if (cursors[2].z <= 0) {
                        comboCount = 0;
                    }
                    drawOverlay(graphics);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawOverlay(Graphics graphics) {
    }

    private void drawShot(Graphics graphics, Cell cell) {
    }

//--------------PLAYER-----------------------
    void movePlayer() {
        if (this.player.moveIndex > 5) {
            this.player.moveIndex = 5;
            if (this.player.mode == 1 || this.player.mode == 2) {
                this.player.mode = (byte) 0;
                this.player.moveIndex = (byte) 1;
            }
        }
        try {
            this.player.stateId = StateTables.stateTable[this.difficulty][this.player.mode][this.player.phase][this.player.moveIndex];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.hitStreak == 0 || this.hitStreak == 54) {
            Player player = this.player;
            player.pos[0] += this.player.stepX[this.player.moveIndex][this.player.frame];
            Player player2 = this.player;
            player2.pos[1] += this.player.stepY[this.player.moveIndex];
        }
        this.player.center[0] = this.player.pos[0] + 8;
        this.player.center[1] = this.player.pos[1] + 33;
        if (this.player.center[0] < -20 || this.player.center[0] > 140) {
            Player player3 = this.player;
            player3.pos[0] -= this.player.stepX[this.player.moveIndex][this.player.frame];
            this.player.center[0] = this.player.pos[0] + 8;
        }
        if (this.player.center[1] < 66 || this.player.center[1] > 114) {
            Player player4 = this.player;
            player4.pos[1] -= this.player.stepY[this.player.moveIndex];
            this.player.center[1] = this.player.pos[1] + 33;
        }
        if (StateTables.reachTable[this.difficulty][this.player.stateId][this.player.frame] != 100) {
            byte[] hitSize = new byte[2];
            int step = 1;
            for (int i = 0; i < this.enemyCount2; i++) {
                if (this.enemies[i].kind == 0) {
                    hitSize[0] = 5;
                    hitSize[1] = 2;
                } else if (this.enemies[i].kind == 1) {
                    hitSize[0] = 8;
                    hitSize[1] = 2;
                } else if (this.enemies[i].kind == 2) {
                    hitSize[0] = 9;
                    hitSize[1] = 4;
                } else if (this.enemies[i].kind == 3) {
                    hitSize[0] = 7;
                    hitSize[1] = 3;
                }
                if (this.enemies[i].animIndex < hitSize[0]) {
                    if (this.player.stateId == 20) {
                        setSpriteAction(hitEnemy(i, (int) hitSize[1]), i);
                    } else if (this.player.center[1] > this.enemies[i].hitPos[1] + 5 || this.player.center[1] < this.enemies[i].hitPos[1] - 5) {
                        continue;
                    } else if (this.player.stateId >= 12 && this.player.stateId <= 14) {
                        if (this.enemies[i].hitPos[0] < this.player.pos[0] - 20 || this.enemies[i].hitPos[0] > this.player.pos[0] + ItemTables.reachLimit[this.player.stateId - 12]) {
                            continue;
                        } else {
                            setSpriteAction(hitEnemy(i, (int) hitSize[1]), i);
                            if (this.activeMonster <= this.enemyCount2) {
                                this.enemies[this.activeMonster].counter = (byte) randomInt(2);
                            }
                        }
                    } else if ((this.enemies[i].hitPos[0] < StateTables.reachTable[this.difficulty][this.player.stateId][this.player.frame] + this.player.center[0] || this.enemies[i].hitPos[0] > this.player.center[0]) && (this.enemies[i].hitPos[0] > StateTables.reachTable[this.difficulty][this.player.stateId][this.player.frame] + this.player.center[0] || this.enemies[i].hitPos[0] < this.player.center[0])) {
                        continue;
                    } else {
                        setSpriteAction(hitEnemy(i, (int) hitSize[1]), i);
                        if (this.activeMonster <= this.enemyCount2) {
                            this.enemies[this.activeMonster].counter = (byte) randomInt(2);
                        }
                        int hit = 0;
                    }
                }
            }
        }
    }

    // Damages an enemy, gives the player hp/energy back and grants experience; returns the enemy's next action
    int hitEnemy(int slot,int next) {
        int dmg = 0;
        next++;
        switch (this.player.mode) {
            case 5:
                dmg = this.player.baseDamage + this.player.bonusDamage[0] + 10 + randomInt(10) - 5;
                if (this.player.phase != 2) {
                    next--;
                    this.player.phase++;
                    stopThreads(7);
                   setSpeed(500, 7);
                }
                break;
            case 6:
                dmg = this.player.baseDamage + this.player.bonusDamage[1] + 10 + randomInt(10) - 5;
                break;
            case 7:
                dmg = this.player.baseDamage + this.player.bonusDamage[2] + 10 + randomInt(10) - 5;
                break;
            case 8:
                dmg = this.player.baseDamage + this.player.bonusDamage[3] + 20 + randomInt(10) - 5;
                break;
            case 9:
                dmg = this.player.baseDamage + this.player.bonusDamage[5] + 30 + randomInt(10) - 5;
                break;
            case 10:
                dmg = this.player.baseDamage + this.player.bonusDamage[4] + 20 + randomInt(10) - 5;
                break;
            case 11:
                dmg = this.player.baseDamage + this.player.bonusDamage[6] + 35 + randomInt(10) - 5;
                break;
            default:
                break;
        }
        if (dmg <= 0) {
            dmg = randomInt(3) + 2;
        }
        if (this.gameMode == 99) {
            dmg = (dmg * 3) / 2;
        }
        if (this.player.hpMax - ((dmg * this.ammoRate) / 100) > this.player.hp) {
            Player player = this.player;
            player.hp += (dmg * this.ammoRate) / 100;
        } else {
            this.player.hp = this.player.hpMax;
        }
        if (this.player.energyMax - ((dmg * this.lastSeq) / 100) > this.player.energy) {
            Player player2 = this.player;
            player2.energy += (dmg * this.lastSeq) / 100;
        } else {
            this.player.energy = this.player.energyMax;
        }
        Enemy enemy = this.enemies[slot];
        enemy.anim -= dmg;
        if (this.enemies[slot].anim <= 0) {
            switch (this.enemies[slot].kind) {
                case 0:
                case 1:
                    next = 4;
                    break;
                case 2:
                    next = 6;
                    break;
            }
            int gain = (this.enemies[slot].cooldown - this.player.level) * (this.player.level / 10);
            if (gain <= 0) {
                gain = 1;
            }
            Player player3 = this.player;
            player3.exp += gain * (randomInt(5) + 15);
            int bonusExp = 0;
            int need;
            if (this.player.level < ItemTables.levelXp.length) {
                need = ItemTables.levelXp[this.player.level];
            } else {
                need = 5000 + (this.player.level - 35) * 100;
            }
            if (this.player.exp >= need && this.player.level < 99) {
                Player player4 = this.player;
                player4.exp -= need;
                Player player5 = this.player;
                player5.level++;
                this.bonusLevel++;
                this.aimDir++;
                switch (this.player.level) {
                    case 6:
                    case 11:
                    case 16:
                    case 21:
                    case 26:
                    case 31:
                        this.bonusBase = 0;
                        break;
                }
                this.player.hp = this.player.hpMax;
                this.player.energy = this.player.energyMax;
                this.blinkTimer = 0;
                menuAction(15);
            }
        }
        return next;
    }

    public void renderFrame() {
        if (this.canvas.paused) {
            this.canvas.changeScreen(21);
            return;
        }
        if (this.canvas.menuOpen) {
            this.canvas.changeScreen(22);
            if (!this.canvas.actionTaken && !this.canvas.settingsOpen) {
                return;
            }
        }
        if (this.cooldown <= 0) {
            this.idleTicks++;
        }
        checkIdleTimeout();
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        if (this.gameMode == 99) {
            fillClip(-28, -24, 176, 146, 0);
        } else {
            this.graphics.drawImage(this.canvas.images[0], 0, 0, 20);
            drawBackground(this.backgroundX, 0, 56 + this.frameOffsets[this.mode]);
        }
        fillClip(2, 157, 45, 6, packRgb(0, 0, 0));
        fillClip(47 - ((45 * this.player.hp) / this.player.hpMax), 157, (45 * this.player.hp) / this.player.hpMax, 6, packRgb(255, 0, 0));
        drawClipped(-28, 150, 176, 27, this.images[3], 0, 0);
        drawClipped(49, 156, 22, 20, this.images2[7], this.player.frameCols[this.player.tick] * 22, 0);
        drawClipped(36, 169, 3, 5, this.images2[6], 54 + (digitAt(bonusCharges, 1) * 3), 21);
        drawClipped(32, 169, 3, 5, this.images2[6], 54 + (digitAt(bonusCharges, 2) * 3), 21);
        drawClipped(84, 169, 3, 5, this.images2[6], 54 + (digitAt(this.countB, 1) * 3), 21);
        drawClipped(80, 169, 3, 5, this.images2[6], 54 + (digitAt(this.countB, 2) * 3), 21);
        if (this.active) {
            drawClipped(49, 156, 22, 20, this.images2[6], 107, 0);
            drawClipped(ItemTables.cursorRect[this.bonusIndex][0], 32 + ItemTables.cursorRect[this.bonusIndex][1], ItemTables.cursorRect[this.bonusIndex][2], ItemTables.cursorRect[this.bonusIndex][2], this.images2[6], 104 + (this.bonusIndex * 5), 20);
        }
        if (this.comboCount == 0) {
            checkMonsterCollisions();
            checkActiveMonster();
            movePlayer();
            updateSpriteOrder();
        }
        fillClip(73, 157, (45 * this.player.energy) / this.player.energyMax, 6, packRgb(0, 0, 255));
        if (this.player.level < 99) {
            if (this.player.level < ItemTables.levelXp.length) {
                fillClip(2, 153, (115 * this.player.exp) / ItemTables.levelXp[this.player.level], 1, 16777215);
            } else {
                fillClip(2, 153, (115 * this.player.exp) / (5000 + (this.player.level - 35) * 100), 1, 16777215);
            }
        }
        drawScene();
        if (this.blinkTimer != 100) {
            drawClipped(this.player.pos[0] + 4, 32 + this.player.pos[1] - 5, 14, 8, this.images2[6], 40, 8 * (this.blinkTimer % 4));
            if (this.blinkTimer == 8) {
                this.blinkTimer = 100;
            } else {
                this.blinkTimer++;
            }
        }
        drawClipped(this.player.pos[0] + ItemTables.playerBaseX[this.difficulty][this.player.stateId][this.player.frame], 32 + this.player.pos[1], ItemTables.playerSrc[this.difficulty][this.player.stateId][2], ItemTables.rowY[this.difficulty], this.images2[1], ItemTables.playerSrc[this.difficulty][this.player.stateId][this.player.frame], 0);
        drawEffects();
        if (this.blinkCounter != 100) {
            if (this.blinkCounter == 252) {
                this.blinkCounter = 0;
            }
            if (this.blinkCounter % 4 == 0) {
                drawClipped(89, 54, 26, 21, this.images2[6], 54, 0);
                drawClipped(89, 77, 27, 21, this.images2[6], 80, 0);
            }
            this.blinkCounter++;
        }
        reset();
        setSpeed(bonus, 4);
        if (this.comboCount == 0) {
            tickGameState();
            updateSprites();
        }
        if (this.mode != 3) {
            this.mode++;
        }
        if (this.hitStreak != 0 && this.hitStreak != 54 && this.player.mode == 2) {
            if (this.hitStreak == 51) {
                this.bonusFlag = 0;
                this.hitStreak = 54;
                this.blinkCounter = 100;
                for (int i = 0; i < this.enemyCount2 && i < this.cooldown; i++) {
                    currentEnemyIndex = (byte) i;
                    spawnUnit();
                }
            } else {
                this.hitStreak += 3;
            }
        }
        this.canvas.actionTaken = false;
        this.canvas.settingsOpen = false;
    }
}
