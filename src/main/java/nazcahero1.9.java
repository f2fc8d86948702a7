import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements FrameTables, ItemTables {
   Graphics graphics;
   byte phaseA;
   byte lineCount;
   byte bonusCount2;
   byte lineCount2;
   String[] lineTexts = new String[12];
   String message;
   byte[] lineLengths = new byte[12];
   byte screenState;
   byte stageId;
   String[] aboutLines = new String[20];
   Player player;
   byte actionType;
   byte controlMode;
   Enemy[] enemies = new Enemy[6];
   byte enemyCount2;
   byte activeMonster;
   int[] enemyOrder = new int[11];
   byte cooldown;
   byte currentEnemyIndex;
   byte attackTimer;
   byte bonusCount;
   byte specialFlag;
   boolean inAction;
   int auxValue;
   byte bonusFlag;
   byte dirY;
   byte hitStreak;
   byte blinkCounter;
   byte difficulty2;
   byte animState;
   byte ammo;
   byte bonusFlag2;
   byte kindIdx;
   byte[] bonusTypes = new byte[3];
   byte counter;
   Image[] images2 = new Image[19];
   byte loadState;
   int blinkTimer2;
   GameLoop canvas;
   int idleTicks = 0;

   class Enemy {
      int[] pos = new int[2];
      int[] velocity = new int[2];
      int[] frameDurations = new int[6];
      int[][] frameYs = new int[6][2];
      int[] bonus = new int[2];
      byte action;
      byte action2;
      int frame;
      byte facing;
      int anim;
      byte accel;
      byte attackPower;
      byte direction;
      byte animIndex;
      byte[] ai = new byte[2];
      byte alive;
      byte blocked;
      byte active;
      byte kind;
      byte cooldown;
      int timer;
      int delay;
      int rangeX;
      int rangeY;
   }

   class Buffer {
      int index;
      int count;
      byte[] data = new byte[20];
   }

   class Cell {
      int x;
      int y;
      int z;
   }

   // Advances the player's animation and handles the end of the current action
   void advancePlayerFrame() {
      ++this.player.frameTick;
      if (this.player.frameTick == this.player.frameLength) {
         switch(this.player.state) {
         case 0:
            this.player.stepX[0][1] = 0;
            break;
         case 5:
            if (this.player.state != 5) {
               ++this.player.repeatCount;
            }

            if (this.player.repeatCount == 3) {
               this.player.repeatCount = 0;
            }

            if (this.loadState == 99) {
               this.loadState = 100;
            }
            break;
         case 6:
         case 7:
         case 8:
         case 10:
            this.inAction = false;
            if (this.loadState == 99) {
               this.loadState = 100;
            }
            break;
         case 9:
            if (this.controlMode == 0) {
               if (this.player.repeatCount < 2) {
                  if (this.player.repeatCount == 0) {
                     this.player.stepX[0][0] = -4;
                     this.player.stepX[0][1] = 4;
                  }

                  ++this.player.repeatCount;
                  this.player.frameTick = 0;
                  return;
               }

               this.player.repeatCount = 0;
               this.player.nextPhase = 1;
            }

            this.inAction = false;
            if (this.loadState == 99) {
               this.loadState = 100;
            }
            break;
         case 11:
            if (this.controlMode == 0) {
               this.specialFlag = 0;
            }

            this.inAction = false;
            if (this.loadState == 99) {
               this.loadState = 100;
            }
            break;
         case 13:
            if (this.player.repeatCount < 2) {
               for(int index = 0; index < this.enemyCount2; ++index) {
                  this.setUnitRoll(index, 4, 3);
               }

               ++this.player.repeatCount;
               this.player.frameTick = 0;
               this.player.stepX = new int[6][12];
               this.player.stepY = new int[6];
               if (this.player.repeatCount == 2) {
                  if (this.controlMode == 1) {
                     this.player.stepY[4] = -10;
                  } else {
                     this.player.stepX[4][0] = 5;
                     this.player.stepX[4][1] = -28;
                  }
               }

               if (this.player.repeatCount == 1 && this.player.health <= 0) {
                  this.player.frameLength = 3;
               }

               return;
            }

            this.player.repeatCount = 0;
            this.player.nextPhase = 1;
            if (this.player.health <= 0) {
               if (this.stageId == 10) {
                  this.screenState = 4;
                  this.stopThreads(4);
                  this.canvas.changeScreen(10);
                  return;
               }

               this.screenState = 48;
               this.releaseImages();
               this.stopThreads(4);
               this.canvas.changeScreen(12);
               return;
            }
            break;
         default:
            break;
         }

         if (this.player.nextPhase == 1) {
            this.setPlayerAction(0, 0, 0);
         }

         this.player.frameTick = 0;
      }

   }

   public void startLevel() {
      this.drawClipped(6, 63, 105, 19, loadImage(63, true), 0, 0);
      Object released = null;
      this.reset();
   }

   void updateSprites() {
      int lastAction = 0;
      int idleAction = 0;

      for(int index = 0; index < this.enemyCount2; ++index) {
         this.enemies[index].facing++;
         if (this.enemies[index].facing > this.enemies[index].attackPower) {
            this.enemies[index].facing = this.enemies[index].attackPower;
         }

         if (this.enemies[index].action2 != 100) {
            this.enemies[index].action2++;
         }

         if (index == this.activeMonster) {
            if (this.enemies[index].animIndex == 5) {
               this.enemies[index].action2 = 0;
               this.enemies[index].bonus[0] = this.enemies[index].velocity[0];
               this.enemies[index].bonus[1] = this.enemies[index].velocity[1];
            }

            if (this.enemies[index].action2 == 7) {
               this.enemies[index].action2 = 100;
            }
         } else if (this.enemies[index].action2 == 2) {
            this.enemies[index].action2 = 100;
         }

         if (this.enemies[index].facing == this.enemies[index].attackPower) {
            switch(this.enemies[index].kind) {
            case 0:
               lastAction = 3;
               break;
            case 1:
               lastAction = 3;
               if (this.enemies[index].animIndex == 4) {
                  this.enemies[index].action2 = 0;
                  this.enemies[index].bonus[0] = this.enemies[index].velocity[0];
                  this.enemies[index].bonus[1] = this.enemies[index].velocity[1];
               }
               break;
            case 2:
               lastAction = 5;
               break;
            case 3:
               lastAction = 4;
            }

            if (this.enemies[index].action >= lastAction) {
               if (this.enemies[index].frame < 2) {
                  this.enemies[index].frame++;
                  this.enemies[index].facing = 0;
                  if (this.enemies[index].kind == 3) {
                     this.enemies[index].frameDurations = new int[6];
                  }

                  this.setSpriteAction(this.enemies[index].action, index);
                  return;
               }

               this.enemies[index].frame = 0;
               if (this.enemies[index].anim <= 0) {
                  this.enemies[index] = null;
                  this.enemies[index] = new Enemy();
                  this.enemies[index].alive = 4;
                  this.currentEnemyIndex = (byte)index;
                  if (!this.isEmpty() && this.bonusFlag == 0) {
                     this.spawnUnit();
                  } else if (this.bonusFlag != 0) {
                     --this.dirY;
                     if (this.dirY == 0) {
                        this.hitStreak = 3;
                        this.blinkCounter = 0;
                     }
                  }

                  if (this.cooldown > 0) {
                     --this.cooldown;
                  }

                  if (this.ammo != 100) {
                     ++this.ammo;
                  }

                  return;
               }
            }

            this.setSpriteAction(idleAction, index);
         }
      }

   }

   void checkIdleTimeout() {
      if (this.cooldown <= 0 && this.idleTicks > 20) {
         this.stopThreads(4);
         switch(this.stageId) {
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
            ++this.bonusCount;
            break;
         default:
            break;
         }

         this.actionType = 0;
         this.player.nextPhase = 1;
         if (this.difficulty2 == 1 || this.difficulty2 == 15) {
            this.updateReward();
         }

         if (this.stageId == 8) {
            this.screenState = 26;
         } else {
            this.screenState = 23;
         }

         this.canvas.changeScreen(10);
         this.idleTicks = 0;
      }

   }

   void updateReward() {
      if (this.difficulty2 != 2) {
         switch(this.animState) {
         case 3:
            if (this.ammo >= 10) {
               this.difficulty2 = 2;
               this.ammo = 100;
            }
            break;
         case 4:
         case 5:
            if (this.randomInt(60) + 40 > this.bonusFlag2) {
               this.difficulty2 = 2;
            }
            break;
         case 6:
         case 9:
         case 10:
         case 15:
         default:
            break;
         case 7:
            if (this.bonusFlag2 == 1) {
               this.difficulty2 = 2;
            } else {
               this.difficulty2 = 1;
            }
            break;
         case 8:
            this.difficulty2 = 2;
            break;
         case 11:
            if (this.ammo >= 15) {
               this.difficulty2 = 2;
               this.ammo = 100;
            }
            break;
         case 12:
            if (this.bonusFlag2 == 1) {
               this.difficulty2 = 2;
            } else {
               this.difficulty2 = 1;
            }
            break;
         case 13:
            this.difficulty2 = 2;
            break;
         case 14:
         case 16:
         case 18:
            if (this.randomInt(100) < 80 && this.counter < 3) {
               ++this.counter;
            }
            break;
         case 17:
            if (this.randomInt(100) < 40) {
               this.counter = 1;
            }
         }

         if (this.difficulty2 == 2) {
            this.kindIdx = (byte)this.randomInt(3);
         }

      }
   }

   void setSpriteAction(int action, int index) {
      this.enemies[index].action = (byte)action;
      this.enemies[index].facing = 0;
      if (action == 0 && (this.enemies[index].pos[0] < 10 || this.enemies[index].pos[0] > 110)) {
         this.enemies[index].ai[0] = 1;
      }

      if (this.enemies[index].kind == 0) {
         switch(action) {
         case 0:
         case 1:
            this.enemies[index].frameYs = new int[6][4];
            this.enemies[index].attackPower = 2;
            break;
         case 2:
            if (this.player.state == 5) {
               this.enemies[index].frameYs[0][0] = 2;
            }

            this.enemies[index].frameYs[0][1] = -2;
            this.enemies[index].attackPower = 1;
            break;
         case 3:
         case 4:
            if (this.enemies[index].frame == 0) {
               this.enemies[index].frameYs[1][0] = 4;
               this.enemies[index].frameYs[1][1] = -4;
               this.enemies[index].frameYs[2][0] = 6;
               this.enemies[index].frameYs[2][1] = -6;
            } else {
               this.enemies[index].frameYs = new int[6][12];
            }

            this.enemies[index].attackPower = 5;
            break;
         default:
            break;
         }
      } else if (this.enemies[index].kind == 1) {
         switch(action) {
         case 0:
            this.enemies[index].frameYs = new int[6][4];
            this.enemies[index].attackPower = 2;
            break;
         case 1:
            this.enemies[index].attackPower = 3;
            break;
         case 2:
            if (this.player.state == 5) {
               this.enemies[index].frameYs[0][0] = 2;
            }

            this.enemies[index].frameYs[0][1] = -2;
            this.enemies[index].attackPower = 1;
            break;
         case 3:
         case 4:
            if (this.enemies[index].frame == 0) {
               this.enemies[index].frameYs[1][0] = 4;
               this.enemies[index].frameYs[1][1] = -4;
               this.enemies[index].frameYs[2][0] = 6;
               this.enemies[index].frameYs[2][1] = -6;
            } else {
               this.enemies[index].frameYs = new int[6][12];
            }

            this.enemies[index].attackPower = 5;
            break;
         default:
            break;
         }
      } else if (this.enemies[index].kind == 2) {
         switch(action) {
         case 0:
            this.enemies[index].frameYs = new int[6][4];
            break;
         case 1:
         case 2:
            break;
         case 3:
         case 5:
         case 6:
            if (this.enemies[index].frame == 0) {
               this.enemies[index].frameYs[1][0] = 4;
               this.enemies[index].frameYs[1][1] = -4;
               this.enemies[index].frameYs[2][0] = 6;
               this.enemies[index].frameYs[2][1] = -6;
            } else {
               this.enemies[index].frameYs = new int[6][12];
            }

            this.enemies[index].attackPower = 5;
            return;
         case 4:
            if (this.player.state == 5) {
               this.enemies[index].frameYs[0][0] = 2;
            }

            this.enemies[index].frameYs[0][1] = -2;
            this.enemies[index].attackPower = 1;
            return;
         default:
            return;
         }

         this.enemies[index].attackPower = 2;
      } else if (this.enemies[index].kind == 3) {
         switch(action) {
         case 0:
            this.enemies[index].frameYs = new int[6][4];
            break;
         case 1:
         case 2:
            break;
         case 3:
            this.enemies[index].frameYs[0][0] = 4;
            this.enemies[index].frameYs[0][1] = -4;
            this.enemies[index].attackPower = 1;
            return;
         case 4:
            if (this.enemies[index].frame == 0) {
               this.enemies[index].frameYs[1][0] = 6;
               this.enemies[index].frameYs[1][1] = -6;
               this.enemies[index].frameYs[2][0] = 4;
               this.enemies[index].frameYs[2][1] = -4;
               this.enemies[index].frameDurations[1] = -4;
               this.enemies[index].frameDurations[4] = 4;
            } else {
               this.enemies[index].frameYs = new int[6][12];
            }

            this.enemies[index].attackPower = 5;
            return;
         default:
            return;
         }

         this.enemies[index].attackPower = 2;
      }

   }

   public void renderFrame2() {
      try {
         String caption = "";
         this.player.ready = false;
         if (this.attackTimer == 0) {
            this.phaseA = 0;
            this.lineCount = 0;
            this.bonusCount2 = 0;
            this.lineCount2 = 0;
            this.stopThreads(0);
            if (this.stageId >= 10 && this.stageId <= 22) {
               this.renderFrame();
               if (this.screenState == 4) {
                  this.releaseImages();
               }

               this.stopThreads(4);
            }

            ++this.attackTimer;
            this.setColor(0, 16777215);
            switch(this.screenState) {
            case 3:
               this.loadDialogue(3);
               this.player.ready = true;
               this.setSpeed(1000, 5);
               return;
            case 4:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 46:
               this.loadDialogue(this.screenState);
               break;
            case 5:
               if (this.blinkTimer2 == 0) {
                  this.loadDialogue(5);
               } else {
                  this.blinkTimer2 = 0;
               }

               if (this.actionType == 1) {
                  this.updateMenu();
                  this.screenState = 6;
                  this.updateSpriteOrder();
               } else {
                  this.drawMap();
               }
               break;
            default:
               break;
            }
         }

         if (this.actionType >= 2 && this.actionType <= 5 && this.lineCount == 1) {
            this.bonusCount2 = 0;
         }

         if (this.bonusCount2 == 0) {
            this.layoutText(this.phaseA);
         }

         int textTop;
         int linesPerPage;
         if (this.stageId == 9) {
            this.drawOverlay();
            textTop = 138;
            linesPerPage = 2;
         } else {
            this.paintGame();
            textTop = 129;
            linesPerPage = 3;
         }

         if (this.screenState == 26) {
            this.packRgb(253, 7, 88);
            if (this.difficulty2 == 1) {
               if (this.animState == 14) {
                  switch(this.bonusTypes[this.counter - 1]) {
                  case 0:
                     this.drawCaption("获得白金徽章", 0, 151, 17);
                     break;
                  case 1:
                     this.drawCaption("获得白金戒指", 0, 151, 17);
                     break;
                  case 2:
                     this.drawCaption("获得白金腰带", 0, 151, 17);
                     this.difficulty2 = 2;
                  }

                  if (this.difficulty2 == 2) {
                     this.kindIdx = (byte)this.randomInt(3);
                  }
               }
            } else if (this.difficulty2 == 2) {
               switch(this.animState) {
               case 4:
                  this.drawCaption("获得运动鞋", 0, 151, 17);
                  break;
               case 6:
                  this.drawCaption("获得银戒指", 0, 151, 17);
                  break;
               default:
                  break;
               }
            } else if (this.difficulty2 == 15) {
               if (this.animState == 16) {
                  switch(this.bonusTypes[this.counter - 1]) {
                  case 0:
                     this.drawCaption("获得黄金徽章", 0, 151, 17);
                     break;
                  case 1:
                     this.drawCaption("获得黄金戒指", 0, 151, 17);
                     break;
                  case 2:
                     this.drawCaption("获得黄金腰带", 0, 151, 17);
                     this.difficulty2 = 19;
                  }
               } else if (this.animState == 17) {
                  if (this.counter == 1) {
                     this.drawCaption("获得权利手套", 0, 151, 17);
                     this.difficulty2 = 19;
                  }
               } else if (this.animState == 18) {
                  switch(this.bonusTypes[this.counter - 1]) {
                  case 0:
                     this.drawCaption("获得防弹手套", 0, 151, 17);
                     break;
                  case 1:
                     this.drawCaption("获得防弹背心", 0, 151, 17);
                     break;
                  case 2:
                     this.drawCaption("获得防弹短靴", 0, 151, 17);
                     this.difficulty2 = 19;
                  }
               }
            } else {
               textTop = 143;
            }
         }

         for(int line = 0; line < linesPerPage; ++line) {
            byte length = this.lineLengths[this.bonusCount2 * linesPerPage + line];
            String text = this.lineTexts[this.bonusCount2 * linesPerPage + line];
            this.graphics.setColor(16777215);
            this.graphics.setFont(Font.getFont(32, 0, 8));
            if (length != 0) {
               this.drawLabel(text, length, 0, textTop + line * 14, 0, 17);
            }
         }

         if (this.screenState != 26 && this.screenState != 6 && this.bonusCount2 > this.lineCount2) {
            this.bonusCount2 = 0;
            ++this.phaseA;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Moves the enemies and keeps enemyOrder sorted by their vertical position
   void updateSpriteOrder() {
      this.enemyOrder[0] = 0;

      for(int index = 0; index < this.enemyCount2; ++index) {
         if (this.enemies[index].facing > this.enemies[index].attackPower) {
            this.enemies[index].facing = this.enemies[index].attackPower;
         }

         this.enemies[index].animIndex = FrameTables.frameTable[this.enemies[index].kind][this.enemies[index].action][this.enemies[index].frame][this.enemies[index].facing];
         if (this.enemies[index].animIndex == 0 && this.enemies[index].alive == 5) {
            if (this.enemies[this.enemyOrder[index]].action2 == 100) {
               if (this.player.position[0] >= this.enemies[index].pos[0]) {
                  if ((this.enemies[index].kind == 3 || this.enemies[index].kind == 2) && this.enemies[index].direction != 1) {
                     swapImages(this.images2, 4 + this.enemies[index].kind - 2);
                  }

                  this.enemies[index].direction = 1;
               } else {
                  if ((this.enemies[index].kind == 3 || this.enemies[index].kind == 2) && this.enemies[index].direction != 0) {
                     swapImages(this.images2, 4 + this.enemies[index].kind - 2);
                  }

                  this.enemies[index].direction = 0;
               }
            }

            this.updateSpriteBehavior(index);
         }

         this.enemies[index].velocity[0] += this.enemies[index].frameYs[this.enemies[index].facing][this.enemies[index].direction];
         this.enemies[index].velocity[1] += this.enemies[index].frameDurations[this.enemies[index].facing];
         this.enemies[index].pos[0] = this.enemies[index].velocity[0] + ItemTables.spriteOffsets[this.enemies[index].kind][0];
         this.enemies[index].pos[1] = this.enemies[index].velocity[1] + ItemTables.spriteOffsets[this.enemies[index].kind][1];

         for(int slot = 0; slot < index; ++slot) {
            if (this.enemies[index].pos[1] <= this.enemies[this.enemyOrder[slot]].pos[1]) {
               for(int shift = 9; shift >= slot; --shift) {
                  this.enemyOrder[1 + shift] = this.enemyOrder[shift];
               }

               this.enemyOrder[slot] = index;
               break;
            }

            if (slot == index - 1) {
               this.enemyOrder[index] = index;
            }
         }
      }

      int slot = 0;

      while(slot < this.enemyCount2) {
         if (this.player.position[1] >= this.enemies[this.enemyOrder[slot]].pos[1]) {
            this.player.rank = (byte)(slot + 1);
            ++slot;
         } else {
            if (slot == 0) {
               this.player.rank = 0;
            }
            break;
         }
      }

   }

   void updateSpriteBehavior(int index) {
      switch(this.enemies[index].ai[0]) {
      case 0:
         this.chaseY(index);
         break;
      case 1:
         this.chaseX(index);
         break;
      case 2:
         this.chaseY(index);
         this.chaseX(index);
         break;
      case 3:
         this.moveUpward(index);
         break;
      case 4:
         this.moveDownward(index);
         break;
      case 5:
         this.moveLeft(index);
         break;
      case 6:
         this.moveRight(index);
         break;
      case 7:
         this.setUnitRoll(index, 7, 0);
         break;
      case 8:
         this.setUnitRoll(index, 3, 0);
         break;
      case 9:
         this.setUnitRoll(index, 4, 3);
      }

   }

   void chaseX(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] <= 0 || this.player.position[0] - 10 <= this.enemies[index].pos[0] && this.player.position[0] + 10 >= this.enemies[index].pos[0]) {
         if (this.enemies[index].ai[0] == 1) {
            switch(this.enemies[index].kind) {
            case 0:
               this.setUnitRoll(index, 0, 0);
               break;
            case 1:
               this.setUnitRoll(index, 7, 0);
               break;
            case 2:
            case 3:
               if (this.enemies[this.activeMonster].blocked == 0) {
                  this.setUnitRoll(index, 0, 0);
               } else {
                  this.setUnitRoll(index, 7, 0);
               }
            }
         } else {
            this.setUnitRoll(index, 8, 0);
         }
      } else if (this.player.position[0] - 10 > this.enemies[index].pos[0]) {
         this.enemies[index].velocity[0] += this.enemies[index].accel;
      } else if (this.player.position[0] + 10 < this.enemies[index].pos[0]) {
         this.enemies[index].velocity[0] -= this.enemies[index].accel;
      }

   }

   void chaseY(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] <= 0 || this.player.position[1] - 4 <= this.enemies[index].pos[1] && this.player.position[1] + 4 >= this.enemies[index].pos[1]) {
         if (this.enemies[index].ai[0] == 1) {
            switch(this.enemies[index].kind) {
            case 0:
               this.setUnitRoll(index, 1, 0);
               break;
            case 1:
               if (this.randomInt(2) == 0) {
                  this.setUnitRoll(index, 7, 0);
               } else {
                  this.setUnitRoll(index, 2, 0);
               }
               break;
            case 2:
            case 3:
               if (this.enemies[this.activeMonster].blocked == 0) {
                  this.setUnitRoll(index, 0, 0);
               } else {
                  this.setUnitRoll(index, 7, 0);
               }
            }
         } else {
            this.setUnitRoll(index, 8, 0);
         }
      } else if (this.player.position[1] - 4 > this.enemies[index].pos[1]) {
         this.enemies[index].velocity[1] += this.enemies[index].accel;
      } else if (this.player.position[1] + 4 < this.enemies[index].pos[1]) {
         this.enemies[index].velocity[1] -= this.enemies[index].accel;
      }

   }

   void moveUpward(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[1] > 70) {
         this.enemies[index].velocity[1] -= this.enemies[index].accel;
      } else {
         this.setUnitRoll(index, 7, 0);
      }

   }

   void moveDownward(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[1] < 115) {
         this.enemies[index].velocity[1] += this.enemies[index].accel;
      } else {
         this.setUnitRoll(index, 7, 0);
      }

   }

   void moveLeft(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[0] > 10) {
         this.enemies[index].velocity[0] -= this.enemies[index].accel;
      } else {
         this.setUnitRoll(index, 7, 0);
      }

   }

   void moveRight(int index) {
      --this.enemies[index].ai[1];
      if (this.enemies[index].ai[1] > 0 && this.enemies[index].pos[0] < 110) {
         this.enemies[index].velocity[0] += this.enemies[index].accel;
      } else {
         this.setUnitRoll(index, 7, 0);
      }

   }

   // Splits the text into lines of about 100 px: wide characters count 12 px, others 6 px
   void layoutText(int messageIndex) {
      String[] unusedLines = new String[200];
      String text;
      if (this.screenState == 26) {
         text = this.message;
      } else {
         text = this.aboutLines[messageIndex];
      }

      this.bonusCount2 = 0;
      this.lineTexts = new String[12];
      this.lineLengths = new byte[12];
      int pos = 0;
      int line = 0;

      while(line < 12) {
         int start = pos;
         int charCount = 0;
         int unusedCount = 0;
         int width = 0;
         String[] tails = new String[200];

         while(pos < text.length()) {
            if (text.charAt(pos) > '\u007f') {
               ++pos;
               width += 12;
               int wide = 1;
            } else {
               tails[charCount] = text.substring(pos);
               ++pos;
               width += 6;
               int wide = 0;
            }

            ++charCount;
            if (width >= 100) {
               break;
            }
         }

         if (pos - start == 0) {
            break;
         }

         this.lineLengths[line] = (byte)charCount;
         this.lineTexts[line] = text.substring(start, start + charCount);
         ++line;
         if (pos < text.length()) {
            this.lineLengths[line] = 0;
         }
      }

      if (this.stageId == 9) {
         this.lineCount2 = (byte)(line / 3 + 1);
      } else {
         this.lineCount2 = (byte)(line / 4 + 1);
      }

   }
}
