import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements GameConstants, ItemTables {

    GameCanvas canvas;
    Enemy[] enemies = new Enemy[6]; // враги

    Image[] images = new Image[27];  // массив изображений
    Image[] images2 = new Image[19]; // доп. массив изображений
    Image[] hudImages =new Image[9]; 
    Graphics graphics;        // рисовальный контекст

    GameMenu menu;

    int menuIndex;            // индекс отложенного события (0 — нет)
    
    SoundThread clock;        // поток отложенных событий
    ActionThread pulseThread;
    RedrawThread redrawThread;

    byte cursor;

    int coins;

    Buffer queue;

    int busy;

    boolean running = true;
    
    int introPhase = 0; // 1 — идёт заставка, 0 — нет
    
    int colorPeach = packRgb(255,204,153);
    int colorCream = packRgb(204,204,153);
    int colorKhaki = packRgb(204,204,102);
    int colorSky   = packRgb(102,204,255);
    int colorBlue  = packRgb(102,153,255);
    int colorIce   = packRgb(153,204,255);
    int colorOlive = packRgb(153,153,102);
    int colorAmber = packRgb(255,204,51);

    void drawScene(int variant, int originX, int originY)
    {
        switch (variant)
        {
            case 0: {
                fillBox(null, originX, originY, 176, 118, colorPeach, true);
                fillBox(images2[0], originX + 0, originY + 85, 176, 13, colorCream, true);
                fillBox(images2[0], originX + 0, originY + 65, 176, 20, colorKhaki, true);
                fillBox(images2[0], originX + 0, originY + 0,  176, 28, colorSky, true);
                drawTile(images2[0], hudImages[0], originX - 25, originY + 5, true);
                drawTile(images2[0], hudImages[0], originX + 42, originY + 9, true);
                drawTile(images2[0], hudImages[0], originX + 97, originY + 6, true);
                drawTile(images2[0], hudImages[1], originX + 62, originY + 0, true);
                drawTile(images2[0], hudImages[2], originX - 45, originY + 10, true);
                drawTile(images2[0], hudImages[2], originX + 25, originY + 11, true);
                drawTile(images2[0], hudImages[2], originX + 92, originY + 13, true);
                drawTile(images2[0], hudImages[1], originX + 2,  originY + 0,  true);
                drawTile(images2[0], hudImages[1], originX + 130, originY + 0, true);
                for(int i=0;i<6;i++) drawTile(images2[0], hudImages[3], originX + (i*32), originY + 36, true);
                drawTile(images2[0], hudImages[4], originX + 1,   originY + 39, true);
                drawTile(images2[0], hudImages[4], originX + 108, originY + 39, true);
                for(int i=0;i<10;i++) drawTile(images2[0], hudImages[5], originX + (i*18), originY + 22, true);
                for(int i=0;i<8;i++)  drawTile(images2[0], hudImages[6], originX + (i*22), originY + 20, true);
                drawTile(images2[0], hudImages[7], originX + 81, originY + 15, true);
                drawTile(images2[0], hudImages[8], originX + 68, originY + 38, true);
                break;
            }
            case 1: {
                fillBox(null, originX, originY, 176, 118, colorPeach, true);
                fillBox(images2[0], originX + 0, originY + 85, 176, 13, colorCream, true);
                fillBox(images2[0], originX + 0, originY + 65, 176, 20, colorKhaki, true);
                fillBox(images2[0], originX + 0, originY + 0,  176, 28, colorSky, true);
                fillBox(images2[0], originX + 0, originY + 0,  176, 8,  colorBlue, true);
                fillBox(images2[0], originX + 0, originY + 12, 176, 7,  colorIce, true);
                for(int i=0;i<6;i++) drawTile(images2[0], hudImages[0], originX + (i*33), originY + 19, true);
                drawTile(images2[0], hudImages[1], originX + 0,   originY + 5, true);
                drawTile(images2[0], hudImages[1], originX + 140, originY + 5, true);
                drawTile(images2[0], hudImages[2], originX + 54,  originY + 1, true);
                drawTile(images2[0], hudImages[3], originX + 40,  originY + 6, true);
                drawTile(images2[0], hudImages[3], originX - 15,  originY + 7, true);
                drawTile(images2[0], hudImages[4], originX + 6,   originY + 6, true);
                drawTile(images2[0], hudImages[5], originX + 98,  originY + 2, true);
                drawTile(images2[0], hudImages[6], originX + 80,  originY + 0, true);
                drawTile(images2[0], hudImages[7], originX + 3,   originY + 44, true);
                drawTile(images2[0], hudImages[8], originX + 92,  originY + 50, true);
                break;
            }
            case 2: {
                fillBox(null, originX, originY, 176, 118, colorOlive, true);
                fillBox(images2[0], originX + 0, originY + 106, 176, 3, colorAmber, true);
                fillBox(images2[0], originX + 0, originY + 110, 176, 3, colorAmber, true);
                drawTile(images2[0], hudImages[0], originX + 0, originY + 0, true);
                for(int i=0;i<6;i++) drawTile(images2[0], hudImages[1], originX + (i*33), originY + 15, true);
                for(int i=0;i<10;i++) drawTile(images2[0], hudImages[2], originX + (i*22), originY + 1, true);
                drawTile(images2[0], hudImages[3], originX - 6,  originY + 1, true);
                drawTile(images2[0], hudImages[3], originX + 68, originY + 1, true);
                drawTile(images2[0], hudImages[3], originX + 142,originY + 1, true);
                drawTile(images2[0], hudImages[4], originX + 48, originY + 43, true);
                drawTile(images2[0], hudImages[4], originX + 142,originY + 43, true);
                drawTile(images2[0], hudImages[5], originX + 103,originY + 43, true);
                drawTile(images2[0], hudImages[6], originX + 39, originY + 31, true);
                break;
            }
            default:
                break;
        }
    }
    
    private void drawTile(Image background, Image tile, int x, int y, boolean alpha)
    {
        graphics.drawImage(tile, x, y, 20); // 20 = LEFT | TOP
    }

    private void fillBox(Image background, int x, int y, int w, int h, int color, boolean alpha)
    {
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }
    
    private int digitAt(byte n, int pos) {
        int divisor = 1;

        // Если число 0 → всегда 0
        if (n == 0) return 0;

        // Вычисляем divisor = 10^(pos)
        for (int i = 0; i < pos; i++) {
            divisor *= 10;
        }

        if (pos > 1) {
            // Сдвигаем: n % divisor → убираем старшие разряды
            // делим на divisor/10 → выделяем конкретный разряд
            return (n % divisor) / (divisor / 10);
        } else {
            return n % divisor;
        }
    }
    
    private int packRgb(int r, int g, int b)
    {
        return (r * 65536) + (g * 256) + b;
    }
    
    private void clearScreen(Image background, int a, int b, int backColor)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
    }
    
    public void setColor(int index, int rgb)
    {
        graphics.setColor(rgb);
    }
    
    private void drawText(String str, int a1, int a2, int a3)
    {
        graphics.setClip(0, 0, 176, 208);

        if (a3 == 17) // HCENTER | TOP
        {
            int x = (176 - a1) / 2;
            int y = 24 + a2;
            graphics.drawString(str, x, y, a3);
        }
        else if (a3 == 20) // LEFT | TOP
        {
            int x = 28 + a1;
            int y = 24 + a2;
            graphics.drawString(str, x, y, a3);
        }
    }
    
    void freeImages() {
    int i = 0;
    for (int j = 0; j < 27; j++) {
        if (images[j] != null) {
            images[j] = null;
        }
    }
    for (int j = 0; j < 19; j++) {
        if (images2[j] != null) {
            images2[j] = null;
        }
    }
    for (int j = 0; j < 5; j++) {
        if (enemies[j] != null) {
            enemies[j] = null;
        }
    }
}

    void collectGarbage(Object o) {
    Object temp = null;
    System.gc();
}

    void updateMenu() {
    if (menu == null) 
        return;

    menu.update();
}
    private void reset() {}

    public void fillClip(int x, int y, int w, int h, int color)
    {
        graphics.setClip(x + 28, y + 24, w, h);
        graphics.setColor(color);
        graphics.fillRect(x + 28, y + 24, w, h);
        graphics.setClip(0, 0, 176, 208);
    }

    void setSpeed(int delay, int next) {
        if (next == 6) {
            pulseThread.delay = delay;
            pulseThread.wake();   
        }
        else if (next == 7) {
            redrawThread.delay = delay;
            redrawThread.resume();
        }
        else {
            clock.delay = delay;
            clock.play(next);     
        }
    }
    
    //--------------------------------------------------------------------------------  
    void stopThreads(int num) {
        if (menuIndex == num) {
            clock.stop();
        } else if (menuIndex == 6) {
            pulseThread.stop();
        } else if (menuIndex == 7) {
            redrawThread.stop();
        } else if (num == 0) {
            clock.stop();
            pulseThread.stop();
            redrawThread.stop();
        }
    }

    //--------------------------------------------------------------------------------
    static void copyState(Sprite dst, Sprite src) {
        dst.health = src.health;
        dst.kind = src.kind;
        dst.mode = src.mode;
        dst.state = src.state;
        dst.flag = src.flag;
        for (int i = 0; i < 2; i++) {
            dst.offset[i] = src.offset[i];
            dst.cell[i] = src.cell[i];
            dst.cells[i] = src.cells[i];
        }
    }
    
    //--------------------------------------------------------------------------------
    int randomInt(int range) {
        Random rnd = new Random();
        int result = rnd.nextInt();
        return Math.abs(result % range);
    }

    //--------------------------------------------------------------------------------
    Image loadImage(int index, boolean isAlpha) 
    {
        try {
            String fileName = "/image/" + Integer.toString(index) + ".png";
            return Image.createImage(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    void drawClipped(int x, int y, int width, int height, Image image, int srcX, int srcY)
    {
        graphics.setClip(x + 28, y + 24, width, height);
        graphics.drawImage(image, (x + 28) - srcX, (y + 24) - srcY, Graphics.LEFT | Graphics.TOP);
        graphics.setClip(0, 0, 176, 208);
    }
    
    void onEvent(int id, int param) {
    }

    byte dequeue() {
        if (queue.count == queue.index) {
            queue.count = -1;
            queue.index = -1;
            return queue.data[0];
        }
        if (queue.count > -1) {
            byte val = queue.data[queue.count];
            if (queue.count != queue.index) {
                for (byte i = (byte)queue.count; i < queue.index; i++) {
                    queue.data[i] = queue.data[i + 1];
                }
            }
            queue.data[queue.index] = 100;
            queue.index--;
            return val;
        }
        return 100;
    }

    boolean isEmpty() {
        if (queue.count != -1) {
            return false;
        }
        return true;
    }

    void menuAction(int key) {
        if (key == 2) {
            menu.navigate(true, key);
        } else {
            menu.navigate(false, key);
        }
    }

    // Меняет местами изображения idx и idx + 10
    private void swapImages(Image[] imgs, int idx) {
        Image temp = imgs[idx + 10];
        imgs[idx + 10] = imgs[idx];
        imgs[idx] = temp;
    }
    //--------------------------------------------------------------------------------  
    class Enemy {
        byte direction;
        byte ai[] = new byte[2];
        int count;
        int count2;
        int col;
        int row;
        int pos[] = new int[2];
        int velocity[] = new int[2];
        int frameDurations[] = new int[6];
        int frameYs[][] = new int[6][2];
        byte kind;
        byte facing;
        byte attackPower;
        byte action2;
        byte action;
        int anim;
        byte cooldown;
        byte blocked;
        byte animIndex;
        int frame;
        byte accel;
        int bonus[] = new int[2];
        byte active;
        byte alive;
    }

    //--------------------------------------------------------------------------------      
    class Board {
        
        boolean keep;

        int hpMax;
        int remaining;
        int value;
        int quota;
        int newCount;

        int combo;
        int energy;

        int[] bestPos = new int[2];  
        int[] cursor = new int[2];
        int[] path = new int[6];
        int[] mark = new int[2];
        int[] points = new int[2];
        int[][] offsets = new int[6][2];
        int[] caseSlots = new int[6];
        int[] charSlots = new int[2];

        byte elseSlots;
        byte nullSlots;
        byte next;
        byte jump;
        byte tick;
        byte cooldown;
        byte facing;
        byte speed;
        byte mode;

        byte forSlots;
        byte bonus;
        byte anim;

        byte[] buffs = new byte[13];
        byte[] inventory = new byte[7];
        byte[] achievements = new byte[7];
        byte hits;

        byte armor;
        byte longPress;
        byte gotoSlots;
        byte[] frames = new byte[2];
        byte[] doSlots = new byte[2];
    }
    
    class Buffer {
        int count;
        int index;
        byte[] data;

        Buffer() {
            data = new byte[20];
        }
    }
    
    class Sprite {
        int health;
        byte kind;
        byte mode;
        byte state;
        byte flag;
        int[] offset = new int[2];
        int[] cell = new int[2];
        int[] cells = new int[2];
    }
    
    class Cell {
        int x, y, z;
    }
    
    static class SoundThread extends Thread
{
    private final nazcahero1 outer;
    public int delay;
    
    public SoundThread(nazcahero1 outer)
    {
        this.outer = outer;
        delay = 100;
        start();
    }
    
    public synchronized void play(int index)
    {
        try {
            outer.menuIndex = index;
            this.notify();
        } catch (Exception e) { }
    }

    public synchronized void stop()
    {
        try {
            outer.menuIndex = 0;

        } catch (Exception e) { }
    }
    
    public void run()
{
    while (true) {
        try {
            synchronized (this) {
                while (outer.menuIndex == 0) {
                    wait();
                }
            }

            Thread.sleep(delay);

            synchronized (this) {
                int index = outer.menuIndex;
                outer.menuIndex = 0;

                switch (index) {
                    case 1: outer.canvas.changeScreen(19); break;
                    case 2: outer.canvas.changeScreen(15); break;
                    case 3: outer.canvas.changeScreen(2);  break;
                    case 4: outer.canvas.changeScreen(3);  break;
                    case 5: outer.canvas.changeScreen(10); break;
                    case 8: outer.canvas.changeScreen(9);  break;
                    case 9: outer.canvas.changeScreen(8);  break;
                    case 10: outer.canvas.changeScreen(5); break;
                    default: break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
}
    static class ActionThread extends Thread
{
    private final nazcahero1 outer;
    public int delay;
    
    private boolean flag;

    public ActionThread(nazcahero1 outer)
    {
        this.outer = outer;
        this.delay = 200;      // задержка
        this.flag = false;     // стартуем в "ждущем" состоянии
        start();
    }

    public synchronized void wake()
    {
        flag = true;  // сигнал к запуску
        this.notify();
    }

    public synchronized void stop()
    {
        flag = false; // переводим поток в ждущий режим
    }

    public void run()
{
    while (true) {
        try {
            // ждём сигнала wake()
            synchronized (this) {
                while (!flag) {
                    wait();
                }
            }

            // ждём заданную задержку
            Thread.sleep(delay);

            // работа потока
            outer.resolveTurn();

            // после работы ставим поток в режим "ждать"
            synchronized (this) {
                flag = false;
                outer.busy = 0;
            }

        } catch (Exception e) {
        }
    }
}

}
static class RedrawThread extends Thread
{
    private final nazcahero1 outer;
    public int delay;

    
    private boolean flag;

    public RedrawThread(nazcahero1 outer)
    {
        this.outer = outer;
        this.delay = 500;      // задержка по умолчанию
        this.flag = false;      // поток стартует "ждущим"
        start();
    }

    public synchronized void resume()
    {
        flag = true;   // сигнал к работе
        this.notify();
    }

    public synchronized void stop()
    {
        flag = false;  // переводим поток в ждущий режим
    }

    public void run()
{
    while (true) {
        try {
            synchronized (this) {
                // ждём сигнал resume()
                while (!flag) {
                    wait();
                }
            }

            // небольшая задержка
            Thread.sleep(delay);

            outer.redraw();

            // после шага переводим поток в ждущий режим
            synchronized (this) {
                flag = false;
                outer.busy = 0;
            }

        } catch (Exception e) {
        }
    }
}
}
//--------------------------------------------------------------------------------      
static class IntroThread extends Thread {
    private final nazcahero1 outer;
public int delay;
public int step;

public IntroThread(nazcahero1 outer) {
    this.outer = outer;
    delay = 100;
    step = 0;
    outer.introPhase = 1;
}

public void run() {
    while (outer.running) {
        try {
            Thread.sleep(delay);

            if (outer.introPhase == 1) {


                step++;
                                    if (step < 15) {
                        outer.canvas.changeScreen(-1);
                    } else if (step < 29) {
                        outer.canvas.changeScreen(0);
                    } else if (step < 30) {
                        outer.canvas.changeScreen(24);
                    } else {
                        step = 0;
                        outer.introPhase = 0;
                        outer.running =false;
                        outer.canvas.changeScreen(14);
                        outer.initGame();
                        outer.clock.play(1);
                        
                    }
            }

            
        } catch (Exception e) {
        
        }
    }

}
}    
}
