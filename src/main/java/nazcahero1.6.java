import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements GameConstants,
		ItemTables {
	int counter = 0;
	byte animFrame;
	byte screenState;
	byte stageId;
	Player player;
	boolean paused;
	byte difficulty;
	Enemy[] enemies = new Enemy[6];
	byte enemyCount2;
	byte activeMonster;
	int bonus;
	byte comboCount;
	Buffer board;
	byte blinkTimer;
	byte cooldown;
	byte currentEnemyIndex;
	byte attackTimer;
	int[] frameOffsets = new int[4];
	byte mode;
	boolean active;
	int coins;
	byte bonusFlag;
	byte dirY;
	byte hitStreak;
	byte blinkCounter;
	byte difficulty2;
	byte animState;
	Image[] images = new Image[27];
	Image[] images2 = new Image[19];
	Image[] bgImages = new Image[12];
	byte menuTitleFrame;
	byte menuCursor;
	GameCanvas canvas;

	// Waits until triggered, then sleeps for the delay and redraws once.
	static class RedrawThread extends Thread {
		public int delay;
		private boolean running;
		private final nazcahero1 owner;

		public RedrawThread(nazcahero1 outer) {
			this.owner = outer;
			this.delay = 500;
			this.running = false;
			start();
		}

		public synchronized void resume() {
			this.running = true;
			notify();
		}

		public synchronized void stop() {
			this.running = false;
		}

		public void run() {
			while (true) {
				try {
					synchronized (this) {
						while (!this.running) {
							wait();
						}
					}
					Thread.sleep(this.delay);
					this.owner.redraw();
					synchronized (this) {
						this.running = false;
						this.owner.busy = 0;
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	class Enemy {
		byte facing;
		byte attackPower;
		byte action;
		int frame;
		byte direction;
		int[] pos = new int[2];
		int[] velocity = new int[2];
		int[] frameDurations = new int[6];
		int[][] frameYs = new int[6][2];
		byte animIndex;
		byte[] ai = new byte[2];
		byte accel;
		byte kind;
		byte action2;
		int[] bonus = new int[2];
		byte blocked;
		byte alive;
		byte cooldown;
		int col;
		int row;
		byte active;
		int anim;
		int count;
		int count2;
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

	public void drawSaveMenu() {
		if (this.animFrame == 0) {
			if (this.images[14] != null) {
				this.images[14] = null;
			}
			this.images[14] = loadImage(62, true);
			this.animFrame = 2;
			this.menuCursor = 0;
			setColor(0, 0);
		}

		fillClip(-28, -24, 176, 208, 0);

		drawClipped(1, 19, 118, 100, this.images[14], 0, 0);
		drawClipped(1, 119, 118, 12, this.images[14], 0, 144);

		drawClipped(4, 53 + (this.menuCursor * 22), 42, 16, this.images[14], 0,
				116);

		drawClipped(4, 19, 48, 16, this.images[14], this.menuTitleFrame * 48, 100);

		if (this.animFrame == 1) {
			this.animFrame = 2;
			setColor(0, 16777215);
			drawClipped(1, 50, 118, 69, this.images[14], 0, 31);
		}

		// Each save slot holds the level and the chosen hero
		try {
			Object bp1 = null;
			SoundThread decoder = new SoundThread();
			decoder.play(0);
			byte[] data = decoder.getData();
			decoder.release();
			Object bp2 = null;
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 58, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 58, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 58, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				drawClipped(9, 56, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 56, 20);
			}
		} catch (Exception ignored) {}
		try {
			Object bp1 = null;
			SoundThread decoder = new SoundThread();
			decoder.play(1);
			byte[] data = decoder.getData();
			decoder.release();
			Object bp2 = null;
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 80, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 80, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 80, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				drawClipped(9, 78, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 78, 20);
			}
		} catch (Exception ignored) {}
		try {
			Object bp1 = null;
			SoundThread decoder = new SoundThread();
			decoder.play(2);
			byte[] data = decoder.getData();
			decoder.release();
			Object bp2 = null;
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				byte lv = dis.readByte();
				byte ch = dis.readByte();
				drawClipped(62, 102, 14, 8, this.images[14], 96, 100);
				drawClipped(88, 102, 7, 8, this.images[14], 42 + (lv % 10) * 7,
						123);
				drawClipped(80, 102, 7, 8, this.images[14], 42 + (lv / 10) * 7,
						123);
				drawClipped(9, 100, 30, 12, this.images[14], 30 * ch, 132);
			} else if (this.screenState != 34) {
				drawText("无记录", 54, 100, 20);
			}
		} catch (Exception ignored) {}
		if (this.screenState == 34) {
			onEvent(50, 0);
			fillClip(1, 50, 118, 69, 0);
			onEvent(0, 0);
			fillClip(1, 50, 118, 1, packRgb(255, 206, 0));
			fillClip(1, 118, 118, 1, packRgb(255, 206, 0));
			fillClip(1, 50, 1, 69, packRgb(255, 206, 0));
			fillClip(118, 50, 1, 69, packRgb(255, 206, 0));
			drawText("要保存吗?", 0, 65, 17);

			Image img = loadImage(25, true);
			drawClipped(21, 86, 32, 10, img, 0, 0);
			drawClipped(67, 86, 32, 10, img, 0, 10);

			Object bp1 = null;
		}
		reset();
	}

	public void drawCharacterSelect() {
		if (this.animFrame == 0) {
			if (this.screenState == 58)
				setColor(0, 16777215);
			else {
				setColor(0, 0);
			}
			if (this.images[16] == null) {
				this.images[16] = loadImage(64, true);
				this.images[26] = loadImage(164, true);
			}

			swapImages(this.images, 16);
		}

		fillClip(-28, -24, 176, 208, 5399421);

		drawClipped(1, 124, 118, 12, this.images[16], 0, 0);

		drawClipped(1, 17, 118, 106, this.bgImages[10], 0, 0);

		drawClipped(25 + (this.difficulty * 36), 36, 34, 32,
				this.bgImages[11], 34 * (this.animFrame % 2), 0);
		if (this.screenState == 2) {
			if (this.difficulty == 0) {
				drawText("韩尔", 0, 75, 17);
				drawText("年龄:18 性别:男", 0, 92, 17);
				drawText("武术: 欣折拳", 0, 106, 17);
			} else {
				drawText("施纳", 0, 75, 17);
				drawText("年龄:17 性别:女", 0, 92, 17);
				drawText("武术:虎燕腿", 0, 106, 17);
			}
			setSpeed(100, 3);
		}

		this.animFrame += 1;
		// Wrap back to 1 before the byte overflows, so 0 keeps meaning "not initialised"
		if (this.animFrame < 1) {
			this.animFrame = 1;
		}
		reset();
	}

	void initStage() {
		int sameCount = 0;

		stopThreads(0);

		for (int i = 0; i < 12; i++) {
			if ((this.bgImages[i] != null) && (i != 9)) {
				this.bgImages[i] = null;
			}
		}
		this.canvas.changeScreen(14);

		for (int i = 0; i < 27; i++) {
			if (this.images[i] != null) {
				this.images[i] = null;
			}
		}
		for (int i = 0; i < this.enemies.length; i++) {
			this.enemies[i] = new Enemy();
		}
		if ((this.stageId == 8) && (this.difficulty2 == 1)
				&& (this.animState == 8) && (this.animState == 13)) {
			this.stageId = 47;
		}
		switch (this.stageId) {
		case 8:
			if (this.player.level < 15)
				this.enemyCount2 = 3;
			else if (this.player.level < 28)
				this.enemyCount2 = 4;
			else if (this.player.level < 40)
				this.enemyCount2 = 5;
			else {
				this.enemyCount2 = 5;
			}
			this.cooldown = ((byte) (3 + this.player.level / 10));
			this.activeMonster = 100;
			if (this.player.level > 10) {
				this.bonusFlag = 0;
				break;
			}
			this.bonusFlag = 0;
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
		case 47:
			if (this.player.level < 15)
				this.enemyCount2 = 3;
			else if (this.player.level < 28)
				this.enemyCount2 = 4;
			else if (this.player.level < 40)
				this.enemyCount2 = 5;
			else {
				this.enemyCount2 = 5;
			}
			this.cooldown = ((byte) (8 + this.player.level / 10));
			this.bonusFlag = 0;
			this.activeMonster = ((byte) (this.enemyCount2 + 1));
			break;
		case 10:
			this.enemyCount2 = 1;
			this.activeMonster = 0;
			this.cooldown = 1;
			break;
		default:
			break;
		}

		if (this.bonusFlag == 1) {
			this.dirY = this.enemyCount2;
		}
		this.coins = ((randomInt(10) + 1) * (this.player.level / 5 + 1) * this.cooldown);

		this.paused = true;
		this.hitStreak = 0;
		this.blinkCounter = 100;
		this.board = new Buffer();
		for (int i = 0; i < this.enemyCount2; i++) {
			this.enemies[i] = new Enemy();
		}
		if (this.activeMonster == 100) {
			for (int i = 0; i < this.cooldown; i++) {
				this.board.data[i] = ((byte) randomInt(2));
			}
		} else {
			for (int i = 0; i < this.cooldown; i++) {
				if (i == this.activeMonster) {
					if ((this.stageId == 22) || (this.stageId == 10))
						this.board.data[i] = 3;
					else
						this.board.data[i] = 2;
				} else
					this.board.data[i] = ((byte) randomInt(2));
			}
		}
		this.board.count = 0;
		this.board.index = (this.cooldown - 1);
		this.player.pos[0] = 70;
		this.player.pos[1] = 70;
		this.player.center[0] = (this.player.pos[0] + 8);
		this.player.center[1] = (this.player.pos[1] + 33);
		this.player.timer = 0;
		this.player.state = 0;
		this.player.flags = new byte[2];
		this.bonus = 100;
		this.comboCount = 0;
		this.mode = 3;
		this.blinkTimer = 100;
		this.frameOffsets[3] = 0;
		this.active = false;
		loadScreen(randomInt(3));
		if (this.difficulty == 1) {
			this.images2[1] = loadImage(14, true);
			this.images2[11] = loadImage(114, true);
			this.images2[7] = loadImage(27, true);
		} else {
			this.images2[1] = loadImage(24, true);
			this.images2[11] = loadImage(124, true);
			this.images2[7] = loadImage(28, true);
		}
		if (this.player.counts[this.player.order[this.player.cursor]] == 0)
			onEvent(0, 0);
		else {
			onEvent(0, 0);
		}

		this.images2[2] = loadImage(15, true);
		this.images2[3] = loadImage(16, true);
		this.images2[6] = loadImage(22, true);
		this.images[3] = loadImage(21, true);
		if (this.stageId == 47) {
			this.stageId = 8;
		}
		for (int i = 0; i < this.enemyCount2; i++) {
			this.currentEnemyIndex = ((byte) i);
			spawnUnit();
		}

		handleAction(0, 0, 0);
		this.attackTimer = 0;
		if (this.stageId == 10)
			this.enemyCount2 = 0;
		this.canvas.changeScreen(10);
	}
}
