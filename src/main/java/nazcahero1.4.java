import java.io.IOException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements GameConstants, ItemTables {

 Image[] hudImages=new Image[9];
 byte animFrame;
 byte prevSelected;
 byte hudMode ;
 byte levelNo ;
 byte screenState;
 String[] helpLines=new String[12];
 String[][] itemLabels=new String[38][2];
 Player player;
 byte[] map;
 Sprite[] sprites=new Sprite[20];
 byte enemyCount ;
 byte bulletCount;
 boolean paused;
 byte difficulty ;
 Enemy[]  enemies=new Enemy[6] ;
 byte enemyCount2 ;
 byte activeMonster;
 Buffer board  ;
 byte attackTimer;
 byte bonusCount;
 byte difficulty2 ;
 byte animState;
 byte ammo ;
 byte bonusFlag2 ;         
 byte[] cycle=new byte[3]  ;
 byte counter;
 Image[] images=new Image[27] ;
 Image[] images2=new Image[19];
 Image[] bgImages=new Image[12]  ;
 byte gameMode;
 
 boolean running2 = true;
 int[]  tileIds=new int[9801] ;
 int[]  mapPrevious= new int[9801];
 RedrawThread canvas;
 boolean initialized=false;

 
    static class ActionThread extends Thread {

        public int delay;
        private boolean running;
        private final nazcahero1 owner;

        public ActionThread(nazcahero1 owner) {
            this.owner = owner;
            delay = 200;
            running = false;
            start();
        }

        public synchronized void wake() {
            running = true;
            notify();
        }

        public synchronized void stop() {
            running = false;
        }

        public void run() {
            while (true) {
                try {
                    synchronized (this) {
                        while (!running) {
                            wait();
                        }
                    }
                    Thread.sleep(delay);
                    owner.resolveTurn();
                    synchronized (this) {
                        running = false;
                        owner.busy = 0;
                    }
                } catch (Exception ex) {
                }
            }
        }
    }


 
 class Sprite  {
  int health;
  byte kind ;
  byte mode; 
  byte state   ;                
  int[] offset=new int[2]  ;    
  int[] cell=new int[2] ;      
  byte flag  ;                                  
  int[] cells=new int[2];         
 }
 
 class Enemy  {
 
     byte facing;
     byte attackPower; 
     byte action;     
     int frame    ;                   
     byte direction;                  
     int[] pos=new int[2]   ;      
     int[] velocity =new int[2];                
     int[] frameDurations =new int[6];   
     int[][] frameYs=new int[6][2]   ;             
     byte animIndex    ;                 
     byte[] ai=new byte[2]  ;                          
     byte accel    ;             
     byte kind;
     byte action2 ;         
     int[] bonus=new int[2];
     byte blocked     ;            
     byte alive   ;                    
     byte cooldown ;       
     int col  ;                         
     int row ;                                   
     byte active   ;                  
     int anim     ;                     
     int count ; 
     int count2  ; 
  
 } 
 
 class Buffer  {
  int count ;                       
  int index ;                    
  byte[] data=new byte[20]   ;   
  
 
 }
 
 class Cell  {
 
   int    x;                  
   int    y  ;                       
   int     z  ;    
 
 }
 


 public void drawMap(){
     int row = 0;
     int col=0;
     for(row = 0; row < 14; ++row) {
         for(col = -1; col < 11; ++col) {
             int tileIndex = player.tilePos[0] +3+ col + (player.tilePos[1]+3 + row) * 99;
             if(tileIndex >= 0 && tileIndex < 9801) {
                 this.drawClipped( col * 16 + player.scroll[0]-28, row * 16 + player.scroll[1] - 8-24, 16, 16, this.images[0], this.tileIds[tileIndex] * 16, 0);
                 if(this.mapPrevious[tileIndex] >= 1 && this.mapPrevious[tileIndex] <= 76) {
                     this.drawClipped( col * 16 + player.scroll[0]-28, row * 16 + player.scroll[1] -8-24, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
                     
                    
                 }
             }
         }
     }


     int spriteIndex;
     for(spriteIndex = 0; spriteIndex < this.enemyCount; ++spriteIndex) {
         this.drawClipped(sprites[spriteIndex].cell[0] * 16 + sprites[spriteIndex].offset[0] + sprites[spriteIndex].cells[0]-28,  sprites[spriteIndex].cell[1] * 16 + sprites[spriteIndex].offset[1] + sprites[spriteIndex].cells[1]-24,ItemTables.hitboxes[sprites[spriteIndex].kind - 76][bulletCount][2], 20, this.images[4], ItemTables.hitboxes[sprites[spriteIndex].kind - 76][bulletCount][sprites[spriteIndex].flag], 0);
     }
     drawClipped( player.screenPos[0] * 16+2 + player.pixelOffset[0]-28, player.screenPos[1] * 16 + player.pixelOffset[1]+2-24, ItemTables.attackOffsetX[difficulty][player.facing + player.mode], 20,  this.images[2],  ItemTables.attackOffsetY[difficulty][player.facing + player.mode], 0);

     for(row = 0; row < 14; ++row) {
         for(col = -1; col < 11; ++col) {
             int tileIndex = player.tilePos[0] + 3 + col + (player.tilePos[1] + 3 + row) * 99;
             if(tileIndex >= 0 && tileIndex < 9801 && this.mapPrevious[tileIndex] >= 77) {
                 this.drawClipped( col * 16 + player.scroll[0]-28, -24+ row * 16 + player.scroll[1] - 8, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
             }
         }
     }
     int cellIndex = player.tilePos[0] + player.screenPos[0] + 3 + (player.tilePos[1] + player.screenPos[1] + 4) * 99;
     if(cellIndex >= 0 && cellIndex <= this.map.length && this.map[cellIndex] >= 31 && this.map[cellIndex] <= 42) {
         this.drawText(this.helpLines[this.map[cellIndex] - 31],0,-22,17);

     }

     this.drawClipped(22,169,120,27, this.images[3], 0, 0);
     // standing on a type 2 cell: the map is drawn again over the sprites
     if(cellIndex >= 0 && cellIndex < this.map.length && this.map[cellIndex] == 2 && !this.paused) {
         for(row = 0; row < 14; ++row) {
             for(col = -1; col < 11; ++col) {
                 int tileIndex = player.tilePos[0] + 3 + col + (player.tilePos[1] + 3 + row) * 99;
                 if(tileIndex >= 0 && tileIndex < 9801) {
                     this.drawClipped( col * 16 + player.scroll[0]-28, -24+row * 16 + player.scroll[1] - 8, 16, 16, this.images[0], this.tileIds[tileIndex] * 16, 0);
                     if(this.mapPrevious[tileIndex] >= 77) {
                         this.drawClipped( col * 16 + player.scroll[0]-28, -24+row * 16 + player.scroll[1] - 8, 16, 16, this.images[1], (this.mapPrevious[tileIndex] - 1) * 16, 0);
                     }
                 }
             }
         }
     } else if(cellIndex >= 0 && cellIndex < this.map.length && this.map[cellIndex] == 3 && !this.paused) {
         return;
     }

 }
 
    
             
     void releaseImages2(){
         for(int i = 0; i < 12; ++i) {
             if(this.bgImages[i] != null) {
                 this.bgImages[i] = null;
             }
         }
         for(int i = 0; i < 9; ++i) {
             if( this.hudImages[i] != null) {
                  this.hudImages[i] = null;
             }
         }
         if(this.images[3] != null) {
               this.images[3] = null;
         }
  
     }
     
     
     
     void loadImages() {
         int i = 0;
         
         for(i = 0; i < 5; ++i) {
             if(this.enemies[i] != null) {
                 this.collectGarbage( this.enemies[i]);
                 this.enemies[i] = null;
             }
         }
         
         for(i = 0; i < 12; ++i) {
             if(this.bgImages[i] != null) {
                 this.bgImages[i] = null;
             }
         }

         this.canvas.schedule(14);
         
         for(i = 0; i < 19; ++i) {
             if(this.images2[i] != null) {
                 this.images2[i] = null;
             }
         }

         for(i = 0; i < 9; ++i) {
             if(this.hudImages[i] != null) {
                 this.hudImages[i] = null;
             }
         }

         if(this.images[3] != null) {
             this.images[3] = null;
         }

         for(i = 0; i < 5; ++i) {
             if(this.enemies[i] != null) {
                 this.collectGarbage(this.enemies[i]);

                 this.enemies[i] = null;
             }
         }


        //*****************************************************************只初始化游戏地图的背景图片
         this.board = new Buffer();
         this.images[0] = this.loadImage(1,true);
         this.images[1] = this.loadImage(2,true);
         this.images[3] = this.loadImage(4,true);
         this.images[4] = this.loadImage(43,true);
         this.images[5] = this.loadImage(52,true);
         this.images[6] = this.loadImage(53,true);
         this.images[7] = this.loadImage(54,true);
         this.images[8] = this.loadImage(55,true);
         this.images[9] = this.loadImage(56,true);

         this.images[10] = null;
         this.images[11] = null;
         this.images[12] = null;
         if(this.images[14] != null) {
             this.images[14] = null;
         }

         if(this.difficulty == 0) {
             this.images[13] = this.loadImage( 28,true);
         } else {
             this.images[13] = this.loadImage( 27,true);
         }
          if(this.difficulty == 1) {
         this.images[2] = this.loadImage( 3,true);
         } else {
         this.images[2] = this.loadImage( 23,true);
         }

     }

     
 void updateAnimation() {
     int index = 0;
     if(this.difficulty2 != 0) {
         return;
     }
     switch(this.animState) {
        case 3:
            this.ammo = 0;
            break;
        case 4:
        case 5:
            this.bonusFlag2 = (byte)(100 - (this.randomInt(5) + 6) * 10);
            break;
        case 7:
            this.bonusFlag2 = 0;
            break;
        case 11:
            this.ammo = 0;
            break;
        case 12:
            this.bonusFlag2 = 0;
            break;
        case 14:
        case 16:
        case 18: {
            this.counter = 0;
            int value = 0;

            for(; index < 3; ++index) {
                this.cycle[index] = (byte) value++;
                if(value == 3) {
                    value = 0;
                }
            }

            break;
        }
        case 17:
            this.counter = 0;
            break;
        default:
            break;
     }

 }

 void resetAttackTimer() {
     this.attackTimer = 0;
 }

 void resetPlayerTimer() {
     this.player.timer = 0;
 }


 
 
 void checkMonsterCollisions() {
     int index = 0;

     if(this.player.level > 3) {
     } else {
         for(index = 0; index < this.enemyCount2; ++index) {
             if(index != this.activeMonster && this.enemies[index].alive != 4) {
                 if(this.enemies[index].action2 != 100) {
                     if(this.enemies[index].direction == 0) {
                         if(this.enemies[index].pos[1] + 5 >=this. player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[index].bonus[0] + ItemTables.spawnX[(0 + this.enemies[index].action2 + 5) % 12][0+this.enemies[index].direction] && this.player.worldPos[0] <= this.enemies[index].bonus[0] + ItemTables.spawnX[(0 + this.enemies[index].action2 + 5) % 12][0+this.enemies[index].direction] + ItemTables.spawnSize[(0 + this.enemies[index].action2 + 5) % 12][2] && this.randomInt(13) != 5) {
                             this.handleAction(13, this.enemies[index].direction, index);
                         }
                     } else if(this.enemies[index].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[index].bonus[0] + ItemTables.spawnX[(0 + this.enemies[index].action2 + 5) % 12][0+this.enemies[index].direction] && this.player.worldPos[0] <= this.enemies[index].bonus[0] + ItemTables.spawnX[(0 + this.enemies[index].action2 + 5) % 12][0+this.enemies[index].direction] + ItemTables.spawnSize[(0 + this.enemies[index].action2 + 5) % 12][2] && this.randomInt(13) != 5) {
                         this.handleAction(13, this.enemies[index].direction, index);
                     }
                 }

                 if(this.enemies[index].animIndex <= 1) {
                     if((this.enemies[index].kind != 0
                     || this.enemies[index].direction == 1 && this.player.worldPos[0] - this.enemies[index].pos[0] <= 18
                     || this.enemies[index].direction == 0 && this.player.worldPos[0] - this.enemies[index].pos[0] >= -18)
                     && this.enemies[index].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[index].pos[1] - 5 <= this.player.worldPos[1]) {
                        if(this.randomInt(20) > 17 - this.player.score / 10) {
                            this.setSpriteAction(1, index);
                            if(this.enemies[index].kind  == 0 && this.randomInt(10) != 5) {
                                this.handleAction(13, this.enemies[index].direction, index);
                            }
                        } else {
                            switch(this.enemies[index].kind) {
                                case 0:
                                    this.setUnitRoll(index, 4, 3);
                                    break;
                                case 1:
                                    this.setUnitRoll(index, 2, 3);
                                    break;
                            default:
                            }
                        }
                     }
                 }
             }
         }

     }
 }
 
 void checkActiveMonster() {
     if(this.activeMonster > this.enemyCount2) {
     } else {
         if(this.player.level > 3) {
         } else if(this.enemies[this.activeMonster].action2 != 100) {
             if(this.enemies[this.activeMonster].direction == 0) {
                 if(this.enemies[this.activeMonster].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.activeMonster].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[this.activeMonster].bonus[0] + ItemTables.enemyOffsetX[7][this.enemies[this.activeMonster].direction] + ItemTables.stepWidth[this.enemies[this.activeMonster].direction] * this.enemies[this.activeMonster].action2 && this.player.worldPos[0] <= this.enemies[this.activeMonster].bonus[0] + ItemTables.enemyOffsetX[7][this.enemies[this.activeMonster].direction] + ItemTables.stepWidth[this.enemies[this.activeMonster].direction] * this.enemies[this.activeMonster].action2 + 50 && this.randomInt(10) != 5) {
                     this.handleAction(13, this.enemies[this.activeMonster].direction, this.activeMonster);
                 }
             } else if(this.enemies[this.activeMonster].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.activeMonster].pos[1] - 5 <= this.player.worldPos[1] && this.player.worldPos[0] >= this.enemies[this.activeMonster].bonus[0] + ItemTables.enemyOffsetX[7][this.enemies[this.activeMonster].direction] + ItemTables.stepWidth[this.enemies[this.activeMonster].direction] * this.enemies[this.activeMonster].action2 && this.player.worldPos[0] <= this.enemies[this.activeMonster].bonus[0] + ItemTables.enemyOffsetX[7][this.enemies[this.activeMonster].direction] + ItemTables.stepWidth[this.enemies[this.activeMonster].direction] * this.enemies[this.activeMonster].action2 + 50 && this.randomInt(10) != 5) {
                 this.handleAction(13, this.enemies[this.activeMonster].direction, this.activeMonster);
             }
         }

         if(this.enemies[this.activeMonster].animIndex > ItemTables.cooldownTable[this.enemies[this.activeMonster].kind]) {
         } else {
             if(this.enemies[this.activeMonster].blocked == 0) {
                 if((( this.enemies[this.activeMonster].direction == 1 && this.player.worldPos[0] - this.enemies[this.activeMonster].pos[0] <= 25)
                 || (this.enemies[this.activeMonster].direction == 0 && this.player.worldPos[0] - this.enemies[this.activeMonster].pos[0] >= -25))
                 && this.enemies[this.activeMonster].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.activeMonster].pos[1] - 5 <= this.player.worldPos[1] && this.randomInt(10) > 7) {
                     this.setSpriteAction(1, this.activeMonster);
                     if(this.randomInt(10) != 5) {
                         this.handleAction(13, this.enemies[this.activeMonster].direction, this.activeMonster);
                     }
                 }
             } else if(this.enemies[this.activeMonster].blocked == 1 && this.enemies[this.activeMonster].action2 == 100 && this.enemies[this.activeMonster].pos[1] + 5 >= this.player.worldPos[1] && this.enemies[this.activeMonster].pos[1] - 5 <= this.player.worldPos[1] && this.randomInt(10) > 4) {
                 this.setSpriteAction(2, this.activeMonster);
             }

         }
     }
 }
 

 
 void initGame() {
         this.screenState = 0;
        
            
            this.helpLines[0] = "地盘A(喜鹊帮)";
            this.helpLines[1] = "地盘B(江成敏)";
            this.helpLines[2] = "地盘C(仁韩彬)";
            this.helpLines[3] = "地盘D(吴敏哲)";
            this.helpLines[4] = "地盘E(金太英)";
            this.helpLines[5] = "地盘F(江佑石)";
            this.helpLines[6] = "地盘G(金政基)";
            this.helpLines[7] = "地盘H(天明浩)";
            this.helpLines[8] = "地盘I(韩贤敏)";
         
            this.helpLines[9] = "地盘J(安大赫)";
            this.helpLines[10] = "地盘K(江贤成)";
            this.helpLines[11] = "地盘L(韩贤日)";
            this.itemLabels[0][0] = "体力糖果";
            this.itemLabels[0][1] = "生命值+30%";
            this.itemLabels[1][0] = "气力糖果";
            this.itemLabels[1][1] = "气力值+30%";
            this.itemLabels[2][0] = "棉手套";
            this.itemLabels[2][1] = "力量 +2";
            this.itemLabels[3][0] = "丝手套";
            this.itemLabels[3][1] = "力量 +5";
            this.itemLabels[4][0] = "皮手套";
            this.itemLabels[4][1] = "力量 +8";
            this.itemLabels[5][0] = "钢铁手套";
            this.itemLabels[5][1] = "力量 +10";
            this.itemLabels[6][0] = "防弹手套";
            this.itemLabels[6][1] = "力量 +12";
            this.itemLabels[7][0] = "运动鞋";
            this.itemLabels[7][1] = "敏捷 +2";
            this.itemLabels[8][0] = "橡皮短靴";
            this.itemLabels[8][1] = "敏捷 +5";
            this.itemLabels[9][0] = "皮短靴";
            this.itemLabels[9][1] = "敏捷 +8";
            this.itemLabels[10][0] = "钢铁短靴";
            this.itemLabels[10][1] = "敏捷 +10";
            this.itemLabels[11][0] = "防弹短靴";
            this.itemLabels[11][1] = "敏捷 +12";
            this.itemLabels[12][0] = "棉背心";
            this.itemLabels[12][1] = "防御 +2";
            this.itemLabels[13][0] = "橡皮背心";
            this.itemLabels[13][1] = "防御 +5";
            this.itemLabels[14][0] = "皮背心";
            this.itemLabels[14][1] = "防御 +8";
            this.itemLabels[15][0] = "钢铁背心";
            this.itemLabels[15][1] = "防御 +10";
            this.itemLabels[16][0] = "防弹背心";
            this.itemLabels[16][1] = "防御 +12";
            this.itemLabels[17][0] = "铜徽章";
            this.itemLabels[17][1] = "转5%气";
            this.itemLabels[18][0] = "银徽章";
            this.itemLabels[18][1] = "转10%气";
            this.itemLabels[19][0] = "黄金徽章";
            this.itemLabels[19][1] = "转15%气";
            this.itemLabels[20][0] = "金头环徽章";
            this.itemLabels[20][1] = "转20%气";
            this.itemLabels[21][0] = "白金徽章";
            this.itemLabels[21][1] = "转25%气";
            this.itemLabels[22][0] = "铜戒指";
            this.itemLabels[22][1] = "吸5%血";
            this.itemLabels[23][0] = "银戒指";
            this.itemLabels[23][1] = "吸10%血";
            this.itemLabels[24][0] = "黄金戒指";
            this.itemLabels[24][1] = "吸15%血";
            this.itemLabels[25][0] = "金头环戒指";
            this.itemLabels[25][1] = "吸20%血";
            this.itemLabels[26][0] = "白金戒指";
            this.itemLabels[26][1] = "吸25%血";
            this.itemLabels[27][0] = "铜腰带";
            this.itemLabels[27][1] = "转5%气";
            this.itemLabels[28][0] = "银腰带";
            this.itemLabels[28][1] = "转10%气";
            this.itemLabels[29][0] = "黄金腰带";
            this.itemLabels[29][1] = "转15%气";
            this.itemLabels[30][0] = "金头环腰带";
            this.itemLabels[30][1] = "转20%气";
            this.itemLabels[31][0] = "白金腰带";
            this.itemLabels[31][1] = "转25%气";
            this.itemLabels[32][0] = "权利手套";
            this.itemLabels[32][1] = "力量 +15";
            this.itemLabels[33][0] = "带翅膀的鞋";
            this.itemLabels[33][1] = "敏捷 +15";
            this.itemLabels[34][0] = "无敌背心";
            this.itemLabels[34][1] = "防御 +15";
            this.itemLabels[35][0] = "传说的徽章";
            this.itemLabels[35][1] = "转30%气";
            this.itemLabels[36][0] = "传说戒指";
            this.itemLabels[36][1] = "吸30%血";
            this.itemLabels[37][0] = "传说腰带";
            this.itemLabels[37][1] = "吸30%气";
            this.map = new byte[9801];

            for(int i = 0; i < 20; ++i) {
                this.sprites[i] = new Sprite();
            }

            DataLoader loader = new DataLoader();

            try {
                loader.loadData(this.tileIds, "/map.da");
                loader.loadData(this.mapPrevious, "/object.da");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            try {
                this.getClass().getResourceAsStream("/layer.naz").read(this.map, 0, 9801);
            } catch (Exception ex) {
            }

            // place 25 cells of type 70 in each of 9 map bands, marking their empty neighbours with 76
            for(int block = 0; block < 9; ++block) {
                int placed = 0;

                do {
                    int cellIndex = this.randomInt(790) + 100 + block * 1088;
                    if(this.map[cellIndex] == 0) {
                        if(this.map[cellIndex - 100] == 0) {
                            this.map[cellIndex - 100] = 76;
                        }

                        if(this.map[cellIndex - 99] == 0) {
                            this.map[cellIndex - 99] = 76;
                        }

                        if(this.map[cellIndex - 98] == 0) {
                            this.map[cellIndex - 98] = 76;
                        }

                        if(this.map[cellIndex + 100] == 0) {
                            this.map[cellIndex + 100] = 76;
                        }

                        if(this.map[cellIndex + 99] == 0) {
                            this.map[cellIndex + 99] = 76;
                        }

                        if(this.map[cellIndex + 98] == 0) {
                            this.map[cellIndex + 98] = 76;
                        }

                        if(this.map[cellIndex + 1] == 0) {
                            this.map[cellIndex + 1] = 76;
                        }

                        if(this.map[cellIndex - 1] == 0) {
                            this.map[cellIndex - 1] = 76;
                        }

                        this.map[cellIndex] = 70;
                        ++placed;
                    }


                    
                } while(placed != 25);
            }


                
            
                this.bonusCount = 52;


            
            
            
            
            this.levelNo =4;
            this.animFrame = 0;
            this.prevSelected = 0;
            this.hudMode = 0;
            difficulty = 0;
            
                 this.screenState = 0;
                 this.gameMode=1;
                 
                 
             this.running2 = this.loadSoundSetting();

            
            if(this.screenState == 0) {
                this.loadMenuImages();
            }
            
            this.initialized=true;

            
    }


     
 void loadMenuImages() {
     


     if(this.bgImages != null) {

         for(int i = 0; i < 12; ++i) {
             this.bgImages[i] = null;
         }
     }

     this.bgImages[0] = this.loadImage(65,true);
     this.bgImages[1] = this.loadImage(66,true);
     this.bgImages[2] = this.loadImage(67,true);
     this.bgImages[3] = this.loadImage(68,true);
     this.bgImages[4] = this.loadImage(44,true);
     this.bgImages[5] = this.loadImage(45,true);
     this.bgImages[6] = this.loadImage(14,true);
     this.bgImages[7] = this.loadImage(46,true);
     this.bgImages[8] = this.loadImage( 47,true);
     this.bgImages[10] = this.loadImage( 48,true);
     this.bgImages[9] = this.loadImage( 57,true);
     this.bgImages[11] = this.loadImage( 49,true);


 }

 
 
 

}
