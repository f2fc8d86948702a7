import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet
        implements GameConstants, ItemTables {

    private static final int TILE_SIZE = 16;
    private static final int MAP_COLS = 99;
    private static final int MAP_ROWS = 99;

    Player player;
    byte[] map;
    Sprite[] sprites = new Sprite[20];
    byte enemyCount;
    byte bulletCount;

    byte actionType;
    byte cursor;
    byte animFrame;
    boolean paused;
    byte lastKey;
    byte difficulty;
    byte bonusCount;
    int stateValue;
    byte difficulty2;
    byte animState;
    byte bonusBase;
    byte animTick;
    int bossTimer;

    String[] helpLines = new String[12];
    byte[] keyCodes = new byte[13];
    Image[] images = new Image[27];
    byte screenState;
    byte selectedSlot;
    int[] tileIds = new int[9801];
    int[] mapPrevious = new int[9801];
    byte stageId;
    GameCanvas canvas;

    static class RedrawThread extends Thread {

        private final nazcahero1 outer;
        public int delay;
        private boolean running;

        public RedrawThread(nazcahero1 t) {
            this.outer = t;
            delay = 500;
            running = false;
            start();
        }

        public synchronized void resume() {
            running = true;
            notify();
        }

        public synchronized void stop() {
            running = false;
        }

        public void run() {
            while (true) {
                try {
                    // wait until a redraw is requested, then run it after the delay
                    synchronized (this) {
                        while (!running) {
                            wait();
                        }
                    }
                    Thread.sleep(delay);
                    outer.redraw();
                    synchronized (this) {
                        running = false;
                        outer.busy = 0;
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    class Sprite {

        int health;
        byte kind;
        byte mode;
        byte state;
        int[] offset = new int[2];
        int[] cell = new int[2];
        byte flag;
        int[] cells = new int[2];
    }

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

    void updatePlayer() {
        byte tile = 0;
        int[] playerPos = new int[2];
        int[] spritePos = new int[2];
        player.offset[0] = 0;
        player.offset[1] = 0;
        player.pixelOffset[0] = 0;
        player.pixelOffset[1] = 0;

        // a wall tile (1) in the facing direction blocks the move
        if ((player.tile[0] + player.tileOffset[0] + 3) + (player.tile[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.direction] >= 0
                && (player.tile[0] + player.tileOffset[0] + 3) + (player.tile[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.direction] < map.length) {
            tile = map[player.tile[0] + player.tileOffset[0] + 3 + (player.tile[1] + player.tileOffset[1] + 4) * MAP_COLS + ItemTables.directionOffsets[player.direction]];
            if (tile == 1) {
                return;
            }
        }

        if (player.moveStep == 1) {
            lastKey = (byte) tile;
            if (paused) {
                paused = false;
            }
            // either scroll the view by one tile (shifting sprites and spawning units at the new edge)
            // or move the player within the view
            switch (player.direction) {
                case 0:
                    player.offset[0] = 8;
                    if (player.tile[0] < 85) {
                        if (player.tileOffset[0] >= 4) {
                            ++player.tile[0];

                            for (int i = 0; i < enemyCount; ++i) {
                                --sprites[i].cell[0];
                                sprites[i].cells[0] = 8;
                                if (sprites[i].cell[0] < -3) {
                                    if (i != enemyCount - 1) {
                                        for (int j = i; j < enemyCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --enemyCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --enemyCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 15; ++i) {
                                int index = player.tile[0] + 13 + (player.tile[1] + i) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, 10, i - 4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, 10, i - 4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, 10, i - 4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, 10, i - 4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, 10, i - 4);
                                    }
                                }
                            }

                        } else {
                            player.offset[0] = 0;
                            if (player.tileOffset[0] < 10) {
                                player.pixelOffset[0] = -8;
                                ++player.tileOffset[0];
                            } else {
                                player.pixelOffset[0] = 0;
                            }
                        }
                    } else {
                        player.offset[0] = 0;
                        if (player.tileOffset[0] < 10) {
                            player.pixelOffset[0] = -8;
                            ++player.tileOffset[0];
                        } else {
                            player.pixelOffset[0] = 0;
                        }
                    }
                    break;

                case 3:
                    player.offset[1] = -8;
                    if (player.tile[1] > -3) {
                        if (player.tileOffset[1] <= 4) {
                            --player.tile[1];

                            for (int i = 0; i < enemyCount; ++i) {
                                ++sprites[i].cell[1];
                                sprites[i].cells[1] = -8;
                                if (sprites[i].cell[1] > 10) {
                                    if (i != enemyCount - 1) {
                                        for (int j = i; j < enemyCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --enemyCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --enemyCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 14; ++i) {
                                int index = player.tile[0] + i + player.tile[1] * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, i - 3, -4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, i - 3, -4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, i - 3, -4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, i - 3, -4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, i - 3, -4);
                                    }
                                }
                            }
                        } else {
                            player.offset[1] = 0;
                            if (player.tileOffset[1] > 0) {
                                player.pixelOffset[1] = 8;
                                --player.tileOffset[1];
                            } else {
                                player.pixelOffset[1] = 0;
                            }
                        }
                    } else {
                        player.offset[1] = 0;
                        if (player.tileOffset[1] > 0) {
                            player.pixelOffset[1] = 8;
                            --player.tileOffset[1];
                        } else {
                            player.pixelOffset[1] = 0;
                        }
                    }
                    break;
                case 6:
                    player.offset[1] = 8;
                    if (player.tile[1] < 82) {
                        if (player.tileOffset[1] >= 4) {
                            ++player.tile[1];

                            for (int i = 0; i < enemyCount; ++i) {
                                --sprites[i].cell[1];
                                sprites[i].cells[1] = 8;
                                if (sprites[i].cell[1] < -4) {
                                    if (i != enemyCount - 1) {
                                        for (int j = i; j < enemyCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --enemyCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --enemyCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 14; ++i) {
                                int index = player.tile[0] + i + (player.tile[1] + 14) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, i - 3, 10);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, i - 3, 10);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, i - 3, 10);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, i - 3, 10);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, i - 3, 10);
                                    }
                                }
                            }
                        } else {
                            player.offset[1] = 0;
                            if (player.tileOffset[1] < 11) {
                                player.pixelOffset[1] = -8;
                                ++player.tileOffset[1];
                            } else {
                                player.pixelOffset[1] = 0;
                            }
                        }
                    } else {
                        player.offset[1] = 0;
                        if (player.tileOffset[1] < 11) {
                            player.pixelOffset[1] = -8;
                            ++player.tileOffset[1];
                        } else {
                            player.pixelOffset[1] = 0;
                        }
                    }
                    break;
                case 9:
                    player.offset[0] = -8;
                    if (player.tile[0] > -2) {
                        if (player.tileOffset[0] <= 4) {
                            --player.tile[0];
                            for (int i = 0; i < enemyCount; ++i) {
                                ++sprites[i].cell[0];
                                sprites[i].cells[0] = -8;
                                if (sprites[i].cell[0] > 10) {
                                    if (i != enemyCount - 1) {
                                        for (int j = i; j < enemyCount - 1; ++j) {
                                            copyState(sprites[j], sprites[j + 1]);
                                        }
                                        --enemyCount;
                                        --i;
                                    } else {
                                        sprites[i] = new Sprite();
                                        --enemyCount;
                                    }
                                }
                            }

                            for (int i = 0; i < 15; ++i) {
                                int index = player.tile[0] + (player.tile[1] + i) * MAP_COLS;
                                if (index >= 0 && index < map.length) {
                                    if (map[index] == 70) {
                                        addUnit(index, 70, 76, -3, i - 4);
                                    } else if (map[index] >= 52 && map[index] <= 63) {
                                        addUnit(index, map[index], 77, -3, i - 4);
                                    } else if (map[index] == 71) {
                                        addUnit(index, 71, 77, -3, i - 4);
                                    } else if (map[index] == 72) {
                                        addUnit(index, 72, 78, -3, i - 4);
                                    } else if (map[index] == 73) {
                                        addUnit(index, 73, 79, -3, i - 4);
                                    }
                                }
                            }
                        } else {
                            player.offset[0] = 0;
                            if (player.tileOffset[0] > 0) {
                                player.pixelOffset[0] = 8;
                                --player.tileOffset[0];
                            } else {
                                player.pixelOffset[0] = 0;
                            }
                        }
                    } else {
                        player.offset[0] = 0;
                        if (player.tileOffset[0] > 0) {
                            player.pixelOffset[0] = 8;
                            --player.tileOffset[0];
                        } else {
                            player.pixelOffset[0] = 0;
                        }
                    }
            }
        }

        cursor = 0;

        // find the draw-order split and the first sprite touched by the player
        for (int i = 0; i < enemyCount; ++i) {
            playerPos[0] = player.tileOffset[0] * TILE_SIZE + player.pixelOffset[0] + 7;
            playerPos[1] = player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 10;
            spritePos[0] = sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].cells[0] + 9;
            spritePos[1] = sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].cells[1] + 8;
            if (cursor == 0 && playerPos[1] > spritePos[1]) {
                cursor = (byte) (i + 1);
            }
            if (!paused && playerPos[0] - spritePos[0] >= -7 && playerPos[0] - spritePos[0] <= 7
                    && playerPos[1] - spritePos[1] >= -7 && playerPos[1] - spritePos[1] <= 7) {
                switch (sprites[i].mode) {
                    case 52: case 53: case 54: case 55: case 56: case 57:
                    case 58: case 59: case 60: case 61: case 62: case 63:
                        actionType = 2;
                        lastKey = sprites[i].mode;
                        break;
                    case 70:
                        actionType = 1;
                        for (int j = i; j < enemyCount - 1; ++j) {
                            copyState(sprites[j], sprites[j + 1]);
                        }
                        --enemyCount;
                        break;
                    case 71:
                        actionType = 3;
                        break;
                    case 72:
                        actionType = 4;
                        break;
                    case 73: {
                        actionType = 5;
                        if (difficulty2 == 0) {
                            if (player.progress >= 1 && player.progress <= 5) {
                                animState = (byte) (3 + bonusBase);
                            } else if (player.progress >= 6 && player.progress <= 10) {
                                animState = 5;
                            } else if (player.progress >= 11 && player.progress <= 15) {
                                animState = (byte) (7 + bonusBase);
                            } else if (player.progress >= 16 && player.progress <= 25) {
                                animState = (byte) (11 + bonusBase);
                            } else if (player.progress >= 26 && player.progress <= 30) {
                                animState = 13;
                            } else if (player.progress >= 31 && player.progress <= 35) {
                                animState = 14;
                            }
                            if (animState == 9 || animState == 10) {
                                animState = 11;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    void updateEnemies() {
        int[] moves = new int[4];
        int moveCount = 0;
        int[] playerPos = new int[2];
        int[] spritePos = new int[2];
        boolean hasEnemies = false;

        if (bulletCount != 0) {
            bulletCount = 0;
        } else {
            bulletCount = (byte) (1 - bulletCount);
        }

        if (animTick != 0) {
            // ease sprite offsets back towards their tiles
            for (byte i = 0; i < enemyCount; ++i) {
                if (sprites[i].offset[0] < 0) {
                    sprites[i].offset[0] += 2;
                } else if (sprites[i].offset[0] > 0) {
                    sprites[i].offset[0] -= 2;
                }
                if (sprites[i].offset[1] < 0) {
                    sprites[i].offset[1] += 2;
                } else if (sprites[i].offset[1] > 0) {
                    sprites[i].offset[1] -= 2;
                }
            }

        } else {
            // move each sprite along neighbouring map cells that match its path kind
            for (byte i = 0; i < enemyCount; ++i) {
                moveCount = 0;
                if (map[sprites[i].health + 1] == sprites[i].kind) {
                    moves[moveCount++] = 1;
                }
                if (map[sprites[i].health - 1] == sprites[i].kind) {
                    moves[moveCount++] = -1;
                }
                if (moveCount != 0) {
                    byte sel = 0;
                    if (sprites[i].health >= 3915 && sprites[i].health <= 3920) {
                        map[4017] = (byte) moves[sel];
                    }
                    switch (moves[sel]) {
                        case -99:
                            sprites[i].offset[0] = 0;
                            if (sprites[i].offset[1] == 0) {
                                sprites[i].offset[1] = 14;
                            }
                            --sprites[i].cell[1];
                            if (sprites[i].cell[1] < -3) {
                                if (i == enemyCount - 1) {
                                    sprites[i] = new Sprite();
                                    --enemyCount;
                                    continue;
                                }
                                for (byte j = i; j < enemyCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --enemyCount;
                                hasEnemies = true;
                            }
                            break;
                        case -1:
                            sprites[i].flag = 0;
                            if (sprites[i].offset[0] <= 0) {
                                sprites[i].offset[0] = 14;
                            }
                            sprites[i].offset[1] = 0;
                            --sprites[i].cell[0];
                            if (sprites[i].cell[0] < -3) {
                                if (i == enemyCount - 1) {
                                    sprites[i] = new Sprite();
                                    --enemyCount;
                                    continue;
                                }
                                for (byte j = i; j < enemyCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --enemyCount;
                                hasEnemies = true;
                            }
                            break;
                        case 1:
                            sprites[i].flag = 1;
                            if (sprites[i].offset[0] >= 0) {
                                sprites[i].offset[0] = -14;
                            }
                            sprites[i].offset[1] = 0;
                            ++sprites[i].cell[0];
                            if (sprites[i].cell[0] > 10) {
                                if (i == enemyCount - 1) {
                                    sprites[i] = new Sprite();
                                    --enemyCount;
                                    continue;
                                }
                                for (byte j = i; j < enemyCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --enemyCount;
                                hasEnemies = true;
                            }
                            break;
                        case 99:
                            sprites[i].offset[0] = 0;
                            if (sprites[i].offset[1] == 0) {
                                sprites[i].offset[1] = -14;
                            }
                            ++sprites[i].cell[1];
                            if (sprites[i].cell[1] > 11) {
                                if (i == enemyCount - 1) {
                                    sprites[i] = new Sprite();
                                    --enemyCount;
                                    continue;
                                }
                                for (byte j = i; j < enemyCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --enemyCount;
                                hasEnemies = true;
                            }
                            break;
                    }
                    map[sprites[i].health + moves[sel]] = sprites[i].mode;
                    map[sprites[i].health] = sprites[i].kind;
                    sprites[i].health += moves[sel];
                    if (hasEnemies) {
                        --i;
                        hasEnemies = false;
                    }
                }
            }
            if (player.moving == 1) {
                cursor = 0;
                for (byte i = 0; i < enemyCount; ++i) {
                    playerPos[0] = player.tileOffset[0] * TILE_SIZE + player.pixelOffset[0] + 7;
                    playerPos[1] = player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 10;
                    spritePos[0] = sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].cells[0] + 9;
                    spritePos[1] = sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].cells[1] + 8;
                    if (cursor == 0 && playerPos[1] > spritePos[1]) {
                        cursor = i;
                    }
                    if (!paused && playerPos[0] - spritePos[0] >= -4 && playerPos[0] - spritePos[0] <= 4
                            && playerPos[1] - spritePos[1] >= -4 && playerPos[1] - spritePos[1] <= 4) {
                        switch (sprites[i].mode) {
                            case 52: case 53: case 54: case 55: case 56: case 57:
                            case 58: case 59: case 60: case 61: case 62: case 63:
                                actionType = 2;
                                lastKey = sprites[i].mode;
                                return;
                            case 70:
                                actionType = 1;
                                for (byte j = i; j < enemyCount - 1; ++j) {
                                    copyState(sprites[j], sprites[j + 1]);
                                }
                                --enemyCount;
                                return;
                            case 71:
                                actionType = 3;
                                return;
                            case 72:
                                actionType = 4;
                                return;
                            case 73: {
                                if (difficulty2 == 0) {
                                    if (player.progress >= 1 && player.progress <= 5) {
                                        animState = (byte) (3 + bonusBase);
                                    } else if (player.progress >= 6 && player.progress <= 10) {
                                        animState = (byte) (5 + bonusBase);
                                    } else if (player.progress >= 11 && player.progress <= 15) {
                                        animState = (byte) (7 + bonusBase);
                                    } else if (player.progress >= 16 && player.progress <= 25) {
                                        animState = (byte) (11 + bonusBase);
                                    } else if (player.progress >= 26 && player.progress <= 30) {
                                        animState = 13;
                                    } else if (player.progress >= 31 && player.progress <= 35) {
                                        animState = 14;
                                    }
                                    if (animState == 9 || animState == 10) {
                                        animState = 11;
                                    }
                                }
                                actionType = 5;
                                return;
                            }
                        }
                        return;
                    }
                }
                return;
            }
            return;
        }
    }

    public void paint() {
        menuAction(2);
        updatePlayer();
        updateEnemies();

        // ground layer and low decorations
        for (int row = 0; row < 14; ++row) {
            for (int col = -1; col < 11; ++col) {
                int mapIndex = player.tile[0] + 3 + col + (player.tile[1] + 3 + row) * MAP_COLS;
                if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS) {
                    drawClipped(col * TILE_SIZE + player.offset[0] - 28, row * TILE_SIZE + player.offset[1] - 8 - 24, TILE_SIZE, TILE_SIZE, 
                        images[0], tileIds[mapIndex] * TILE_SIZE, 0);
                    if (mapPrevious[mapIndex] >= 1 && mapPrevious[mapIndex] <= 76) {
                        drawClipped(col * TILE_SIZE + player.offset[0] - 28, row * TILE_SIZE + player.offset[1] - 8 - 24, TILE_SIZE, TILE_SIZE, 
                            images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                    }
                }
            }
        }

        for (int i = 0; i < enemyCount; ++i) {
            drawClipped(sprites[i].cell[0] * TILE_SIZE + sprites[i].offset[0] + sprites[i].cells[0] - 28, 
                -24 + sprites[i].cell[1] * TILE_SIZE + sprites[i].offset[1] + sprites[i].cells[1], 
                ItemTables.monsterFrames[sprites[i].kind - 76][bulletCount][2], 20, 
                images[4], ItemTables.monsterFrames[sprites[i].kind - 76][bulletCount][sprites[i].flag], 0);
        }

        drawClipped(player.tileOffset[0] * TILE_SIZE + 2 + player.pixelOffset[0] - 28, 
            -24 + player.tileOffset[1] * TILE_SIZE + player.pixelOffset[1] + 2, 
            ItemTables.frameWidths[difficulty][player.moveStep + player.direction], 20, 
            images[2], ItemTables.frameSourceX[difficulty][player.moveStep + player.direction], 0);

        // decorations drawn above the sprites
        for (int row = 0; row < 14; ++row) {
            for (int col = -1; col < 11; ++col) {
                int mapIndex = player.tile[0] + 3 + col + (player.tile[1] + 3 + row) * MAP_COLS;
                if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS && mapPrevious[mapIndex] >= 77) {
                    drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                        images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                }
            }
        }

        int mapIndex = player.tile[0] + player.tileOffset[0] + 3 + (player.tile[1] + player.tileOffset[1] + 4) * MAP_COLS;
        if (mapIndex >= 0 && mapIndex <= map.length && map[mapIndex] >= 31 && map[mapIndex] <= 42) {
            drawText(helpLines[map[mapIndex] - 31], 0, -22, 17);
        }

        drawClipped(22, 169, 120, 27, images[3], 0, 0);
        if (mapIndex >= 0 && mapIndex < map.length && map[mapIndex] == 2 && !paused) {
            reset();
            screenState = 29;
            updateMenu();
            player.inputEnabled = false;
            paused = true;

            for (int row = 0; row < 14; ++row) {
                for (int col = -1; col < 11; ++col) {
                    mapIndex = player.tile[0] + 3 + col + (player.tile[1] + 3 + row) * MAP_COLS;
                    if (mapIndex >= 0 && mapIndex < MAP_COLS * MAP_ROWS) {
                        drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                            images[0], tileIds[mapIndex] * TILE_SIZE, 0);
                        if (mapPrevious[mapIndex] >= 77) {
                            drawClipped(col * TILE_SIZE + player.offset[0] - 28, -24 + row * TILE_SIZE + player.offset[1] - 8, TILE_SIZE, TILE_SIZE, 
                                images[1], (mapPrevious[mapIndex] - 1) * TILE_SIZE, 0);
                        }
                    }
                }
            }
            setColor(0, 0);
            bossTimer = 49;
            for (int i = 0; i < 5; ++i) {
                keyCodes[i] = ItemTables.defaultKeys[i];
            }
            images[16] = loadImage(64, true);
            images[26] = loadImage(164, true);
            canvas.changeScreen(8);
        } else {
            if (mapIndex >= 0 && mapIndex < map.length && map[mapIndex] == 3 && !paused) {
                reset();
                screenState = 33;
                updateMenu();
                player.inputEnabled = false;
                paused = true;
                setColor(0, 0);
                animFrame = 0;
                selectedSlot = 0;
                canvas.changeScreen(5);
            } else {
                if (player.moveStep == 1) {
                    player.moveStep = 2;
                    for (int i = 0; i < enemyCount; ++i) {
                        sprites[i].cells[0] = 0;
                        sprites[i].cells[1] = 0;
                    }
                } else if (player.moveStep == 2) {
                    if (player.moving == 0) {
                        player.moveStep = 1;
                    } else {
                        player.moveStep = 0;
                    }
                    if (lastKey >= 12 && lastKey <= 23 && !paused) {
                        lastKey += 40;
                        if (bonusCount == lastKey) {
                            if (lastKey != 53 && lastKey != 56 && lastKey != 59 || difficulty2 != 1 && difficulty2 != 2) {
                                stageId = (byte) (lastKey - 41);
                                if (difficulty2 == 15) {
                                    screenState = 46;
                                } else {
                                    screenState = 3;
                                }
                                initStage();
                            } else {
                                screenState = 27;
                                canvas.changeScreen(10);
                            }
                            return;
                        }
                        if (bonusCount < lastKey) {
                            screenState = 24;
                        } else {
                            screenState = 25;
                        }
                        canvas.changeScreen(10);
                        return;
                    }
                }
                if (animTick == 7) {
                    animTick = 0;
                } else {
                    ++animTick;
                }

                setSpeed(60, 8);
                if (actionType != 0 && !paused) {
                    paused = true;
                    if (actionType == 1) {
                        screenState = 5;
                        stageId = 8;
                        initStage();
                    } else {
                        if (actionType == 5) {
                            if (bonusBase == 2) {
                                screenState = 28;
                            } else if (difficulty2 == 19) {
                                screenState = 27;
                            }
                        }
                        canvas.changeScreen(10);
                    }
                }
            }
        }
    }
}
