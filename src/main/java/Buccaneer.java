/*
 * A small Nokia-phone naval shooter on a fixed 96x65 screen, built from a MIDlet and several
 * nested screens that all read and write the fields of one Buccaneer instance through their outer
 * reference. startApp loads the images and starts a Timer that runs FieldMover every 60 ms. While
 * state is 10, FieldMover calls GameCanvas.scroll; otherwise it calls Intro.tick. Both end in
 * repaint, so game and menu logic move forward inside the paint methods. End hands over to
 * Gameover, which may save a high score, resets the game and returns to the menu. The high score
 * is kept as two bytes in a record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds all game and menu state as package fields shared by the nested screens. The constructor
 * builds the screens, and startApp loads the images and starts the timer that drives them.
 */
public class Buccaneer extends MIDlet implements SoundListener{
  Display display;
  Intro intro;
  Gameover gameover;
  GameCanvas gameCanvas;
  Timer timer;
  /**
   * Built during field initialisation, before the constructor creates intro and gameCanvas; the
   * timer that runs it is only scheduled in startApp, so run never sees those fields unset.
   */
  FieldMover mover = new FieldMover(this);
  /**
   * move 1 means the player's boat was hit: input and enemy timers stop and the boat is no longer
   * drawn. levelDone 1 means the level-complete screen is shown.
   */
  int w, h, state, count,level,no, introcnt,game , add, fsc,move,uboatx,uboaty,dir, dis,gameend,scrcnt,
  firing,explosion,blast,compcount,gamebgx,gamebgy,levelDone,win,cfirex,cfirey,cfirecnt,cfiredir, 
  blastcnt,citycnt,step,selectx,selecty,xy, selectno, cbx,cby,cbcount,fireIdx, fireIdx1,expX, expY,xlimit,
  fex, ex,paintCount,bganim,x1,ctimer, wflag, wship,cx1,cx2,cy1,cy2, score;
  /**
   * spotx/spoty are the current flag positions and shift during the scroll. orgx/orgy hold the
   * start positions that resetLevel restores.
   */
  int spotx[] = {28,40,52,26,38,16,46,62,86,67,78,71};
  int spoty[] = {-32,-34,-31,-15,-17,-25,4,4,3,18,11,2};
  int orgx[] = {28,40,52,26,38,16,46,62,86,67,78,71};
  int orgy[] = {-32,-34,-31,-15,-17,-25,4,4,3,18,11,2};  
  /**
   * Per-flag status, parallel to spotx/spoty: 0 is a standing flag that can be hit, 1 is a
   * destroyed flag drawn as the last explosion frame. Indices 0-5 start above the screen (negative
   * y) and only come into view after the scroll; indices 6-11 are visible from the start.
   */
  public int  spot[] = new int[12];
  private Random sRandom;
  /**
   * Forward cannonballs, 50 slots: ck non-zero means the ball in that slot is in flight, and
   * ckx/cky is its position. FIRE fills slots in turn through fireIdx.
   */
  public int ckx[] = new int[50];
  public int  cky[] = new int[50];
  public int  ck[] = new int[50];
  /**
   * Reverse cannonballs fired down-left, handled the same way as ckx/cky/ck through fireIdx1.
   */
  public int ckx1[] = new int[50];
  public int  cky1[] = new int[50];
  public int  ck1[] = new int[50];
  /**
   * Level-3 suicide boat: position and a state counter (0-29 waiting, 30 spawn, 31 moving,
   * negative after being shot).
   */
  int  torpx,torpy,torpcnt;
  public Image loading,imgintro, imgmenu, gover, menuicon, menutext, gamebg, uboat, bullet, cboat1, cboat2,cboat3,ship,flag,bullet2;
  public Image exp[] = new Image[5];
  int fire, up, down;
  static final int SCORE_DIV = 10; //used to check scores in storage
  /**
   * 0 means sound on and 1 means off; every play call checks for 0, and the menu's Sound item
   * flips it.
   */
  int sound;
  Text txt;
  Command cmBack;
  
  /**
   * One scratch buffer shared by the five loadSound calls below. Each call copies out only the
   * bytes it read, so a later load does not change an earlier sound. These initialisers run before
   * the constructor body, so the sounds exist before startApp.
   */
  byte[] soundBuffer = new byte[1000];
  Sound introSound = loadSound(this,"/intro.ott",soundBuffer);
  Sound explodeSound = loadSound(this,"/explode.ott",soundBuffer);
  Sound fireSound = loadSound(this,"/fire.ott",soundBuffer);
  Sound levelSound = loadSound(this,"/level.ott",soundBuffer);
  Sound overSound = loadSound(this,"/over.ott",soundBuffer);
  static final String DBNAME = "Buccaneer";
  /**
   * Lets a won game write its score once; Gameover clears it after writing, and PlayAgain sets it
   * again.
   */
  public boolean highscorecheck = true;
  public boolean highscoretext = false;
  /**
   * Set by scroll when the game canvas loses the screen and toggled by SOFT2; while true, scroll
   * neither moves anything nor repaints.
   */
  public boolean checkPause;
  
  /**
   * Play screen. Its paint both draws and advances the game one step, and scroll (called from the
   * timer) applies movement and requests each paint.
   */
  public static class GameCanvas extends FullCanvas {
    private final Buccaneer outer;
    public GameCanvas(final Buccaneer outer) {
          super();
          this.outer=outer;
      }
      
    /**
     * Each paint runs, in order: background scroll, flags, flag cannon fire (level 2+), suicide
     * boat (level 3), enemy ship shot, enemy ship, player boat, player cannonballs and their hits,
     * explosion animation, and HUD. The level-complete screen, pause banner and paint counter
     * follow.
     */
    public void paint(Graphics g){
    	 // Marks that the play screen has been shown; the Intro menu uses this to label its first
    	 // item Continue2play.
    	 outer.game=1;
    	 // Used only to draw bullets turned by 180 degrees for shots travelling up-right or
    	 // down-left.
    	 DirectGraphics dg = DirectUtils.getDirectGraphics(g);
     //scrolling
      if (outer.levelDone==0){
    	  // The map starts at (-50,-39). While bganim is 1, map, boat and flags all slide one
    	  // pixel down-right per paint, so they stay lined up on the map.
    	  g.drawImage(outer.gamebg,outer.gamebgx, outer.gamebgy,Graphics.LEFT|Graphics.TOP);
    	  if (outer.bganim==1){
    		  outer.gamebgx++;
              outer.gamebgy++; 
              // During the scroll the boat follows the map but its y stops at 44.
              if (outer.uboaty < 44){
              outer.uboaty++;
              }
              outer.uboatx++;
              for(int i=0; i<outer.spotx.length;i++){
                    outer.spotx[i]++;
                    outer.spoty[i]++;
              }
              // gamebgy starts at -39, so after 39 scroll paints it reaches 0 and bganim becomes
              // 2. Only resetLevel sets it back to 0, so the scroll happens once per level.
              if (outer.gamebgy>=0){
            	  outer.bganim=2;
              }
          }
          // Flags with spot 1 draw the last explosion frame 12 px higher as a ruin; other values
          // draw nothing.
          for(int i=0;i<outer.spotx.length;i++){
        	  if (outer.spot[i]==1){
                  g.drawImage(outer.exp[4],outer.spotx[i],outer.spoty[i]-12,Graphics.HCENTER|Graphics.TOP);
              }else if (outer.spot[i]==0){
            	  
                  g.drawImage(outer.flag,outer.spotx[i],outer.spoty[i],Graphics.HCENTER|Graphics.TOP);
              }
          }
          // Flag cannon fire from level 2. cbcount counts 0-9 over paints, picks a flag at 10, and
          // moves the ball at 11. None of it advances while the boat is hit or the map is
          // scrolling.
          if (outer.level>=2){ 
              if (outer.cbcount<10 && outer.move==0 && outer.bganim!=1){
            	  outer.cbcount++;
              }else if(outer.cbcount==10 && outer.move==0 && outer.bganim!=1){
            	  outer.sRandom = new Random();
            	  // nextInt()%6 lies in -5..5, so after the sign flip wflag is 0..5. Before the
            	  // scroll, +6 moves the pick to flags 6..11, the ones on screen.
            	  outer.wflag =  outer.sRandom.nextInt()%6; 
            	  if (outer.wflag < 0)
            		  outer.wflag = -outer.wflag;
            	  if(outer.bganim==0){
            		  outer.wflag = outer.wflag + 6;
            	  }
                  //fire new ball
            	  if(outer.spot[outer.wflag]==0 ){
	            	  outer.cbx = outer.spotx[outer.wflag];
	            	  outer.cby = outer.spoty[outer.wflag]; 
	            	  outer.cbcount=11;
                    }else if(outer.spot[outer.wflag]==0 ){
                    	outer.cbcount=9;
                    }
            }else if(outer.cbcount==11 && outer.move==0 && outer.bganim!=1){
            	// The ball moves 2 left and 2 down per paint.
            	g.drawImage(outer.bullet2, outer.cbx, outer.cby, Graphics.LEFT|Graphics.TOP);
            	outer.cbx = outer.cbx - 2;
            	outer.cby = outer.cby + 2;
            	// A hit is within 10 px left or right of the boat and from 5 above to 10 below its
            	// y. explosion 15 makes the explosion animation end the game. move 1 hides the
            	// boat and blocks input and enemy timers.
            	if(outer.cbx >= outer.uboatx - 10 && outer.cbx <= outer.uboatx + 10 && 
		    			  outer.cby >= outer.uboaty - 5 && outer.cby <= outer.uboaty + 10){//check for collision-hit
                     
                     outer.ex = 0;
                    outer.explosion = 15;
                    outer.expX = outer.uboatx - 14;
                    outer.expY = outer.uboaty - 10; 
                    outer.move = 1;
                }
            	// Leaving through the left or bottom edge resets cbcount to 0, so the next ball
            	// waits another 10 paints.
            	if(outer.cbx < 0 || outer.cby > outer.h){
            		outer.cbcount = 0;
            	}
            }
          } 
          // Level 3 suicide boat. torpcnt counts to 30 only while no enemy ship is about to spawn
          // (compcount below 49). At 30 the boat appears at (-12,-1), and at 31 it moves.
          if(outer.level==3){
        	  if(outer.torpcnt<30 && outer.compcount<49 && outer.move==0 && outer.bganim!=1){
        			  outer.torpcnt++;
        	  }else if(outer.torpcnt==30 && outer.move==0 && outer.bganim!=1){
        		  outer.torpx = -12;
        		  outer.torpy = -1;
        		  outer.torpcnt = 31;
        	  }else if(outer.torpcnt==31 && outer.move==0 && outer.bganim!=1){
        		  // The boat runs down-right until its y passes uboaty-5, then runs left 2 px per
        		  // paint. Example with uboaty 44: it goes down until y is 40, at x = -12+41 = 29,
        		  // then heads left until x is below 0, which resets torpcnt to 0.
        		  if(outer.torpy > outer.uboaty - 5){
        		      outer.torpx = outer.torpx - 2;
        		      if(outer.torpx < 0 || outer.torpy > outer.h){
        		    	  outer.torpcnt = 0;
                      }
        		  }else{
        			  outer.torpx++;
                      outer.torpy++;
        		  }
                  g.drawImage(outer.cboat3, outer.torpx, outer.torpy, Graphics.LEFT|Graphics.TOP); 
                  // The hit box runs from 10 px left of the boat to 2 px right of it, at any y
                  // from 12 px above the boat down.
                  if(outer.torpx <= outer.uboatx +2 && outer.torpx >= outer.uboatx - 10 && outer.torpy >= outer.uboaty - 12){
                	  outer.ex = 0;
                      outer.explosion = 15;
                      outer.expX = outer.uboatx - 14;
                      outer.expY = outer.uboaty - 10;
                      outer.move = 1;
                      outer.torpcnt = 0;
                  }
        	  }
          }
          // Enemy ship shot in flight (cfirecnt 41). It is tested against the boat before it
          // moves: x from 10 left to 5 right of the boat, y from 5 above to 10 below.
          if(outer.cfirecnt==41 && outer.move==0 && outer.bganim!=1){
        	  if(outer.cfirex >= outer.uboatx - 10 && outer.cfirex <= outer.uboatx + 5){//check for collision-hit
        		  if(outer.cfirey >= outer.uboaty - 5 && outer.cfirey <= outer.uboaty + 10){//check for collision-hit
	                 outer.ex = 0;
	                 outer.explosion = 15;
	                 outer.expX = outer.uboatx - 14;
	                 outer.expY = outer.uboaty - 10;
	                 outer.move = 1;
        		  } //end check
        	  } //end check
              // Direction 1 travels down-left and direction 2 up-right (drawn turned). Each moves
              // 2 px only on paints where the shared ctimer is a multiple of 3.
              if(outer.cfiredir == 1){
            	  g.drawImage(outer.bullet, outer.cfirex, outer.cfirey, Graphics.LEFT|Graphics.TOP);
            	  outer.ctimer++;
            	  if(outer.ctimer%3==0){
            		  outer.cfirex = outer.cfirex - 2;
            		  outer.cfirey = outer.cfirey + 2;
                  }
            	  // Leaving the screen sets cfirecnt to 0, so the ship counts 40 more paints
            	  // before its next shot.
            	  if(outer.cfirex < 0 || outer.cfirey > outer.h){
            		  outer.cfirecnt = 0;
            		  outer.cfirex = 0;
            		  outer.cfirey = 0;
            	  }
              }else if(outer.cfiredir == 2){
            	  dg.drawImage(outer.bullet, outer.cfirex, outer.cfirey, Graphics.LEFT|Graphics.TOP,180);
            	  outer.ctimer++;
            	  if(outer.ctimer%3==0){
            	      outer.cfirex = outer.cfirex + 2;
            	      outer.cfirey = outer.cfirey - 2;
            	  }
            	  
            	  if(outer.cfirex > outer.w || outer.cfirey < 0){
            		  outer.cfirecnt = 0;
            		  outer.cfirex = 0;
            		  outer.cfirey = 0;
            	  }
              }
          }
          // compcount counts paints up to 50. It stops while the boat is hit or while the suicide
          // boat counter is at 30 or more, and compcount 49 spawns an enemy ship.
          if(outer.compcount<50 && outer.move==0 && outer.torpcnt < 30 && outer.bganim!=1){
        	  outer.compcount++;
          }
          // The new ship starts at (-25,-25), off the top-left corner. From compcount 50 on, the
          // branch below moves it.
          if(outer.compcount==49 && outer.bganim!=1){
        	  outer.sRandom = new Random();
        	  outer.wship = outer.sRandom.nextInt()%2;
        	  if (outer.wship < 0){
        		  outer.wship = -outer.wship;
        	  }
        	  outer.wship++;
        	  outer.wship = 1;
        	  if(outer.wship==1){
        		  outer.cx1 = -25;
        		  outer.cy1 = -25;
        	  }else if(outer.wship==2){
        		  outer.cx2 = -25;
        		  outer.cy2 = -25;
        	  }
          }else if(outer.compcount>=50 && outer.bganim!=1){
        	  // With no blast running, the ship moves one pixel down-right on every third paint,
        	  // using the same ctimer as the shot.
        	  if(outer.wship==1){
        		  if(outer.blast==0){
        				  outer.ctimer++;
        				  if(outer.ctimer%3==0){
        				      outer.cx1++;
        				      outer.cy1++;
        				  }
        			  // After 40 paints the ship fires once. If uboatx-25 is less than cx1, the
        			  // shot goes down-left from (cx1+3, cy1+13); otherwise it goes up-right from
        			  // (cx1+8, cy1). Example: cx1 20 and uboatx 43 give 18 < 20, so direction 1
        			  // from (23, cy1+13).
        			  if(outer.cfirecnt<40){
            			  outer.cfirecnt++;
            		  }else if(outer.cfirecnt==40){
            			  if((outer.uboatx - 25) < outer.cx1){
            				  outer.cfiredir = 1;
            				  outer.cfirex = outer.cx1 + 3;
            				  outer.cfirey = outer.cy1 + 13;
            			  }else{
            				  outer.cfiredir = 2;
            				  outer.cfirex = outer.cx1 + 8;
            				  outer.cfirey = outer.cy1;
            			  }
            			  outer.cfirecnt=41;
            		  }
        			  g.drawImage(outer.cboat1, outer.cx1, outer.cy1, Graphics.HCENTER|Graphics.TOP);
            		  // Ramming: the boat's x falls between cx1+10 and cx1+width and the two
            		  // sprites overlap vertically. This sets both move and blast, so the blast
            		  // branch below takes over.
            		  if ( (outer.cx1 + outer.cboat1.getWidth()) > outer.uboatx  && (outer.cx1 + 10) < outer.uboatx){ 
            			  if ((outer.cy1 + outer.cboat1.getHeight()) > outer.uboaty  && outer.cy1< (outer.uboaty + outer.uboat.getHeight())){
            				  outer.move = 1; 
            				  outer.blast=1;
            			  }
            		  }//end check
            		  // A ship that sails off the bottom is parked at -500, and compcount 35
            		  // brings the next ship after 14 more counted paints (35 to 49).
            		  if(outer.cy1 >= outer.h){
            			  outer.cy1 = -500;
        				  outer.cx1 = -500;
                          outer.compcount=35;
            		  }
        		  }
        		  // blast 1 plays the ship explosion: fex 1-3 draw frames 1-3, offset 10 px
        		  // up-left. At fex 4, if the boat is unharmed, the next ship is scheduled and the
        		  // level ends once 5 ships and all 12 flags are down.
        		  if(outer.blast==1){
        			  outer.fex++;
        			  if (outer.fex <4){
        				  g.drawImage(outer.exp[outer.fex], (outer.expX - 10), (outer.expY - 10), Graphics.LEFT|Graphics.TOP);
        			  }else if(outer.fex==4 && outer.move==0){
        				  outer.compcount=35;
        				  outer.fex=0;
        				  outer.blast=0;
        				  outer.cx2 = -500;
        				  outer.cy2 = -500;
        				  if(outer.blastcnt==5 && outer.citycnt==12){
        					  outer.levelDone=1;
        					  if(outer.sound == 0){
        						  try { 
        							  outer.levelSound.play(1);
        						  } catch (Exception e) {
          						  }
        					  }
        				  }
        			  }
        			  // When the ship rammed the boat, the shared explosion animation is started
        			  // with code 15, which ends the game after its four frames.
        			  if (outer.move==1){
        				  outer.explosion=15;
                          outer.expX = outer.uboatx - 14;
                          outer.expY = outer.uboaty - 10;
        			  }
        		  }
              }else if(outer.wship==2){
            	  // Same as the cboat1 branch, using cx2/cy2 and cboat2; its blast frames are
            	  // drawn at expX,expY without the 10 px offset.
            	  if(outer.blast==0){
      				  outer.ctimer++;
    				  if(outer.ctimer%3==0){
    				      outer.cx2++;
    				      outer.cy2++;
    				  }
            		  if(outer.cfirecnt<40){
            			  outer.cfirecnt++;
            		  }else if(outer.cfirecnt==40){
            			  if((outer.uboatx - 25) < outer.cx2){
            				  outer.cfiredir = 1;
            				  outer.cfirex = outer.cx2 + 3;
            				  outer.cfirey = outer.cy2 + 13;
            			  }else{
            				  outer.cfiredir = 2;
            				  outer.cfirex = outer.cx2 + 8;
            				  outer.cfirey = outer.cy2;
            			  }
            			  outer.cfirecnt=41;
            		  }
            		  g.drawImage(outer.cboat2, outer.cx2, outer.cy2, Graphics.HCENTER|Graphics.TOP);
            		  if ( (outer.cx2 + outer.cboat2.getWidth()) > outer.uboatx  && (outer.cx2 + 10) < outer.uboatx){
            			  if ((outer.cy2 + outer.cboat2.getHeight()) > outer.uboaty  && outer.cy2< (outer.uboaty + outer.uboat.getHeight())){
            				  outer.move = 1;
            				  outer.blast=1;
            			  }
            		  }//end check
            		  if(outer.cy2 >= outer.h){
            			  outer.cy2 = -500;
        				  outer.cx2 = -500;
                          outer.compcount=35;
            		  }
            	  }
            	  if(outer.blast==1){
            		  outer.fex++;
            		  if (outer.fex <4){
            			  g.drawImage(outer.exp[outer.fex], outer.expX, outer.expY, Graphics.LEFT|Graphics.TOP);
            		  }else if(outer.fex==4 && outer.move==0){
        				  outer.compcount=35;
        				  outer.fex=0;
        				  outer.blast=0;
        				  outer.cx2 = -500;
        				  outer.cy2 = -500;
        				  if(outer.blastcnt==5 && outer.citycnt==12){
        					  outer.levelDone=1;
        					  if(outer.sound == 0){
        						  try { 
        							  outer.levelSound.play(1);
        						  } catch (Exception e) {
          						  }
        					  }
        				  }
            		  }
            		  if (outer.move==1){
            			  outer.explosion=15;
                          outer.expX = outer.uboatx - 14;
                          outer.expY = outer.uboaty - 10;
            		  }
            	  }
              }
          }
          // The boat disappears once hit; its explosion is drawn by the explosion block.
          if(outer.move==0){
              g.drawImage(outer.uboat,outer.uboatx,outer.uboaty,Graphics.HCENTER|Graphics.TOP);
          }
          // firing is set by the first FIRE and cleared only by resetLevel, so once the player has
          // fired, every slot is stepped on every paint.
          if(outer.firing==1){
              // Forward balls move 2 up and 2 right per paint.
              for(int i=0; i<=outer.ckx.length -1; i++){
                  if(outer.ck[i] != 0){
                	  g.drawImage(outer.bullet, outer.ckx[i], outer.cky[i], Graphics.LEFT|Graphics.TOP);
                	  outer.cky[i] = outer.cky[i] - 2;
                	  outer.ckx[i] = outer.ckx[i] + 2;
                  }
                  // A ball leaving through the top or right is parked off screen with ck cleared,
                  // so the hit tests below skip it.
                  if(outer.cky[i] < 0 || outer.ckx[i] > outer.w){
                      //ball goes off screen, no hits
                	  outer.ckx[i] = -500;
                	  outer.cky[i] = 500;
                	  outer.ck[i] = 0;
                  }
                  //collision check 1st boat
                  if(outer.ckx[i] >= outer.cx1-3 && outer.ckx[i] <= outer.cx1+outer.cboat1.getWidth()+3
                		  && outer.cky[i] >= outer.cy1-3 && outer.cky[i] <= outer.cy1+3
                		  && outer.blast==0 && outer.move==0 && outer.ck[i]!=0 && outer.cy1 > 15){
			        		  // Ship hit, which counts only while the ship's y is over 15: +20 at
			        		  // once, one more ship toward the 5 needed, and the ship is parked.
			        		  // Setting blast 1 starts its explosion at the old position and
			        		  // blocks other ship hits until it ends.
			        		  outer.ckx[i] = -500;
			        		  outer.cky[i] = -500;
			        		  outer.ck[i] = 0;
			        		  outer.blast = 1;
			        		  outer.score = outer.score + 20;
			        		  outer.blastcnt++;//hit counter
			        		  outer.expX = outer.cx1;
		                      outer.expY = outer.cy1; 
		                      outer.cx1 = -500;
	                          outer.cy1 = -500;
	                          if(outer.sound == 0){
	      						  try { 
	      							  outer.explodeSound.play(1);
	      						  } catch (Exception e) {
	        						  }
	      					  }
                  }else if(outer.ckx[i] >= outer.cx2-3 && outer.ckx[i] <= outer.cx2+outer.cboat2.getWidth()+3
                		  && outer.cky[i] >= outer.cy2-3 && outer.cky[i] <= outer.cy2+3
                		  && outer.blast==0 && outer.move==0 && outer.ck[i]!=0 && outer.cy2 > 15){
			        		  outer.ckx[i] = -500;
			        		  outer.cky[i] = -500;
			        		  outer.ck[i] = 0;
			        		  outer.blast = 1;
			        		  outer.score = outer.score + 20;
			        		  outer.blastcnt++;//hit counter
			        		  outer.expX = outer.cx2;
		                      outer.expY = outer.cy2; 
		                      outer.cx2 = -500;
	                          outer.cy2 = -500;                         
		                      if(outer.sound == 0){
  		  						  try { 
  		  							  outer.explodeSound.play(1);
  		  						  } catch (Exception e) {
  		    						  }
  		  					  }
                  }else if(outer.ckx[i] >= outer.torpx - 10 && outer.ckx[i] <= outer.torpx + 10
                		  && outer.cky[i] >= outer.torpy - 10 && outer.cky[i] <= outer.torpy + 5
                		  && outer.blast==0 && outer.move==0 && outer.ck[i]!=0){ 
                			  // Suicide boat hit: explosion 16 adds 20 and clears blast when its
                			  // animation ends. torpcnt -10 gives 40 counting paints before the
                			  // next run. Ship tests come first, so one ball can destroy only one
                			  // target per paint.
                			  outer.ckx[i] = -500;
	                		  outer.cky[i] = -500;
	                		  outer.ck[i] = 0;
	                		  outer.blast = 1;
	                          outer.explosion=16;
	      					  outer.expX = outer.torpx - 5;
	                          outer.expY = outer.torpy - 10;
	                          outer.torpcnt = -10;
	                          outer.torpx = -500;
	                          outer.torpy = -500;
	                          if(outer.sound == 0){
	      						  try { 
	      							  outer.explodeSound.play(1);
	      						  } catch (Exception e) {
	        						  }
	      					  }
                  }else{
	                  // Flags are tested only when the ball hit no ship or suicide boat, with a
	                  // box of 5 px each way.
	                  for (int j=0; j<outer.spotx.length; j++){
	                      if(outer.ckx[i] >= outer.spotx[j]-5 && outer.ckx[i] <= outer.spotx[j] + 5){//check for collision-hit
	                          if(outer.cky[i] >= outer.spoty[j] -5 && outer.cky[i] <= outer.spoty[j] + 5){//check for collision-hit
	                              if(outer.spot[j]==0 && outer.move==0){
	                            	  // explosion j+1 is 1-12, which the explosion block reads as
	                            	  // a flag: +10 and a level check when the animation ends.
	                            	  // citycnt counts destroyed flags toward the 12 needed.
	                            	  outer.spot[j] = 1;
	                            	  outer.expX = outer.spotx[j] - 10;
	    	                          outer.expY = outer.spoty[j] - 12;
	                            	  outer.ck[i] = 0;
	                                  outer.explosion = j+1;
	                                  outer.ckx[i] = -500;
	                            	  outer.cky[i] = -500;
	    	                          outer.citycnt++;//hit counter
	                              }
	                          }//end check
	                      }//end check
	                  }
                  }
              }
              //reverse firing direction
              for(int i=0; i<=outer.ckx1.length -1; i++){
                  // Reverse balls move 2 down and 2 left per paint and are drawn turned. They test
                  // ships only, not flags or the suicide boat.
                  if(outer.ck1[i] != 0){
                	  dg.drawImage(outer.bullet, outer.ckx1[i], outer.cky1[i], Graphics.LEFT|Graphics.TOP,180);
                	  outer.cky1[i] = outer.cky1[i] + 2;
                	  outer.ckx1[i] = outer.ckx1[i] - 2;
                  }  
                  if(outer.cky1[i] > outer.h || outer.ckx1[i] < 0){
                      //balls goes off screen, no hits
                	  outer.ckx1[i] = -500;
                	  outer.cky1[i] = -500;
                	  outer.ck1[i] = 0;
                  }
                  //collision check
                  if(outer.ckx1[i] >= outer.cx1-3 && outer.ckx1[i] <= outer.cx1+outer.cboat1.getWidth()+3
                		  && outer.cky1[i] >= outer.cy1-3 && outer.cky1[i] <= outer.cy1+3
                		  && outer.blast==0 && outer.move==0 && outer.ck1[i]!=0 && outer.cx1 > 15){
			        		  // Same scoring and parking as a forward-ball ship hit, but this test
			        		  // requires the ship's x, not its y, to be over 15.
			        		  outer.ckx1[i] = -500;
			        		  outer.cky1[i] = -500;
			        		  outer.ck1[i] = 0;
			        		  outer.blast = 1;
			        		  outer.score = outer.score + 20;
			        		  outer.blastcnt++;//hit counter
			        		  outer.expX = outer.cx1;
		                      outer.expY = outer.cy1; 
		                      outer.cx1 = -500;
		                      outer.cy1 = -500;
		                      if(outer.sound == 0){
        						  try { 
        							  outer.explodeSound.play(1);
        						  } catch (Exception e) {
          						  }
        					  }
                  }else if(outer.ckx1[i] >= outer.cx2-3 && outer.ckx1[i] <= outer.cx2+outer.cboat2.getWidth()+3
                		  && outer.cky1[i] >= outer.cy2-3 && outer.cky1[i] <= outer.cy2+3
                		  && outer.blast==0 && outer.move==0 && outer.ck1[i]!=0 && outer.cx2 > 15){
				        		  outer.ckx1[i] = -500;
				        		  outer.cky1[i] = -500;
				        		  outer.ck1[i] = 0;
				        		  outer.blast = 1;
				        		  outer.score = outer.score + 20;
				        		  outer.blastcnt++;//hit counter
				        		  outer.expX = outer.cx2;
			                      outer.expY = outer.cy2; 
			                      outer.cx2 = -500;
			                      outer.cy2 = -500;
			                      if(outer.sound == 0){
	        						  try { 
	        							  outer.explodeSound.play(1);
	        						  } catch (Exception e) {
	          						  }
	        					  }
                  }
              }
          }
          // Explosion animation: frames 0-3 over four paints at expX,expY. The explosion code
          // picks the outcome on the fourth paint.
          if(outer.explosion >=1){
        	  g.drawImage(outer.exp[outer.ex], outer.expX, outer.expY, Graphics.LEFT|Graphics.TOP);
        	  outer.ex++;
        	  // The sound starts right after frame 0 has been drawn.
        	  if (outer.ex==1){
        		  if(outer.sound == 0){
  						  try { 
  							  outer.explodeSound.play(1);
  						  } catch (Exception e) {
    						  }
  				  }
        	  }else if(outer.ex==4){
        		  // Codes 1-12 are flags (+10), 15 is the player's boat (game over) and 16 is the
        		  // suicide boat (+20).
        		  if(outer.explosion < 13){
                	  outer.score=outer.score+10;
                      if(outer.blastcnt==5 && outer.citycnt==12){
                    	  outer.levelDone=1;
                    	  if(outer.sound == 0){
          						  try { 
          							  outer.levelSound.play(1);
          						  } catch (Exception e) {
            						  }
          				  }
                      }
                  }else if(outer.explosion==15){
          	    	  // gameend 1 lets the menu offer Play Again; End shows the game-over screen.
          	    	  outer.gameend = 1;
          	    	  outer.End();
                  }else if(outer.explosion==16){ 
                      outer.score=outer.score+20;
                      outer.blast = 0;
                  }
                  // Clearing both lets a new explosion start on the next paint.
                  outer.explosion=0;
                  outer.ex=0;
        	  }
          }   
          // HUD: a white 25x12 box in the top-left corner with a ship icon and the number of ships
          // sunk.
          g.setColor(16777215);
          g.fillRect(0, 0, 25, 12);
          g.setColor(0);
          g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
          g.drawImage(outer.ship,1,0, Graphics.LEFT|Graphics.TOP);
          g.drawString(""+outer.blastcnt,18, 2,Graphics.TOP|Graphics.HCENTER);
      }else if(outer.levelDone==1){
    	  g.setColor(0);
    	  g.fillRect(0,0,outer.w,outer.h);
  		  g.setColor(16777215);
  		  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
  		  g.drawString("Level: "+ outer.level +" Completed",outer.w/2, 1 ,Graphics.TOP|Graphics.HCENTER);
  		  g.drawString("Score: "+ outer.score,outer.w/2, 13 ,Graphics.TOP|Graphics.HCENTER);
  		  if (outer.level==1){
  			g.drawString("Yo Ho! Landlubber",outer.w/2, (outer.h/2)-5,Graphics.TOP|Graphics.HCENTER);
  			g.drawString("Scum.",outer.w/2, (outer.h/2)+7,Graphics.TOP|Graphics.HCENTER);
  			g.drawString("Press '0' To Continue",outer.w/2, outer.h-15,Graphics.TOP|Graphics.HCENTER);
  		  }else if(outer.level==2){
   			g.drawString("Arr! More squadrons on",outer.w/2, (outer.h/2)-5,Graphics.TOP|Graphics.HCENTER);
   			g.drawString("starboard skipper!",outer.w/2, (outer.h/2)+7,Graphics.TOP|Graphics.HCENTER);
   			g.drawString("Press '0' To Continue",outer.w/2, outer.h-15,Graphics.TOP|Graphics.HCENTER);
  		  }else if(outer.level==3){
  			// Level 3 has no next level: after 30 paints of this screen the game is marked won and
  			// ended, and Gameover then checks the high score.
  			outer.scrcnt++;
  			if(outer.scrcnt==30){
  	    		  outer.win=1;
  	    		  outer.gameend = 1;
  	    		  outer.End();
  			}
  		  }
      }
      // Drawn last so the banner lies over both the game and the level screen.
      if (outer.checkPause==true){
    	  g.setColor(16711680);
    	  g.fillRect(0, 48, outer.w, 12);
    	  g.setColor(16777215);
    	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    	  g.drawString("Game Paused",outer.w/2, 50 ,Graphics.TOP|Graphics.HCENTER);
      }
      // Stops at 2, the value scroll needs before a hidden canvas counts as a pause.
      outer.paintCount++;
      if (outer.paintCount >= 2){
    	  outer.paintCount = 2;
      }
    }
      
      public void scroll() { 
    	  // paintCount counts paints up to 2 and is reset to 0 on every screen change, so the game is
    	  // not paused while its canvas is still being brought up. After two paints, losing the
    	  // screen pauses the game.
    	  if (!this.outer.gameCanvas.isShown() && outer.paintCount == 2){
    		  outer.checkPause=true;
    	  }else if (!outer.checkPause){
    		  if ((outer.levelDone==0) && outer.move==0){
    		    	  // The right limit is tied to y: moving up-right needs uboatx < uboaty-1.
    		    	  // Example: at the start (43,44), 43 < 43 fails, so the boat cannot go
    		    	  // up-right until it moves left or down.
    		    	  outer.xlimit = outer.uboaty-1;
    		    	  // Directions 1-4 are up-left, up-right, down-right and down-left, one pixel
    		    	  // on each axis per tick. x stays above 10 and the boat's bottom above h.
    		    	  if(outer.dir==1 && outer.uboatx>10){
    		    		  outer.uboatx--; outer.uboaty--;
    		    	  }else if(outer.dir==3 && outer.uboaty+outer.uboat.getHeight()<outer.h){
    		    		  outer.uboatx++;  outer.uboaty++;
    		    	  }else if(outer.dir==4 && (outer.uboaty+outer.uboat.getHeight()<outer.h && outer.uboatx>10)){
    		    		  outer.uboatx--; outer.uboaty++;
    		    	  }else if(outer.dir==2 && outer.uboatx<outer.xlimit){
    		    		  outer.uboatx++; outer.uboaty--;
    		    	  }
    			  // The map scrolls once the boat has climbed to y 15 or less, while the map is
    			  // still unscrolled and all six first flags are down. This brings flags 0-5 into
    			  // view.
    			  if(outer.uboaty<=15 && outer.bganim==0 && outer.citycnt==6){
    				  outer.bganim = 1;
    		      }
    		  }
    		  // Repaint, and with it every game step, happens only in this unpaused branch, so a
    		  // pause freezes the game.
    		  repaint();
    	  }
      }
      
      public void keyPressed(int keyCode){
    	  
	      // Arrow keys set dir, which scroll applies every tick until the key is released. Keys
	      // are ignored while paused, after the boat is hit, during the map scroll and on the
	      // level screen.
	      switch (getGameAction(keyCode)) {

	      case UP:
    			  if (outer.levelDone != 1){
	    			  if(outer.checkPause == false && this.outer.move==0 && outer.bganim!=1){
		    			  outer.dir = 1;
		    		  }    			      
	    		  }
	    		  break;
	      case LEFT:
	    		  if (outer.levelDone != 1 ){
	    			  if(outer.checkPause == false && this.outer.move==0 && outer.bganim!=1){
		    			  outer.dir = 4;
		    		  }
	    		  }
	    		  break;
	      case RIGHT:
  			 	  if (outer.levelDone != 1){
	    			  if(outer.checkPause == false && this.outer.move==0 && outer.bganim!=1){
		    			  outer.dir = 2;
		    		  }    			      
	    		  }
	    		  break;
	      case DOWN:
	    		  if (outer.levelDone != 1){
	                  if(outer.checkPause == false && this.outer.move==0 && outer.bganim!=1){
		    			  outer.dir = 3;
		    		  }
	    		  }
	                break;
                
                // Each FIRE plays the fire sound and launches one ball forward and one backward
                // from the boat.
                case FIRE:
            		  if (outer.levelDone != 1){
                          
                          if(outer.checkPause == false && this.outer.move==0 && outer.bganim!=1){
                        	  if(outer.sound == 0){
      							  try { 
      								  outer.fireSound.play(1);
      							  } catch (Exception e) {
    							  }
      						  }
                          	  // Both cursors step by one and wrap at 50. If the ball in the chosen
                          	  // slot is still flying, no new ball goes out on that side.
                          	  outer.fireIdx1++;
                              outer.fireIdx++;//increase cannon ball counters	
    			    		  outer.firing=1;
    			    		  if (outer.fireIdx >= outer.ck.length){
    			    			  outer.fireIdx = 0;
    			    		  }
    		    			  if (outer.fireIdx1 >= outer.ckx1.length){
    		    				  outer.fireIdx1 = 0;
    		    			  }
    		    			  //launch forward cannon ball
    		    			  for(int i=0; i<=outer.fireIdx; i++){
                                  // Forward balls start at the boat's front (x+7) and reverse
                                  // balls at its back lower part (x-6, y+13).
                                  if(outer.ck[outer.fireIdx] ==0){
                                	  outer.ck[outer.fireIdx] = 1;
                                	  outer.ckx[outer.fireIdx] = outer.uboatx+7;
                                	  outer.cky[outer.fireIdx] = outer.uboaty;
                                  }
                              }
                              //launch reverse cannon ball
        		    		  for(int i=0; i<=outer.fireIdx1; i++){
                                  if(outer.ck1[outer.fireIdx1] ==0){
                                	  outer.ck1[outer.fireIdx1] = 1;
                                	  outer.ckx1[outer.fireIdx1] = outer.uboatx-6;
                                	  outer.cky1[outer.fireIdx1] = outer.uboaty+13;
                                  } 
                              }    			    		  
                          }
                    	  
                	  }  
                      break;


      default:
    	  // SOFT1 goes to the menu without touching game fields, so Continue2play (state 10)
    	  // resumes where play stopped. paintCount 0 keeps the hidden canvas from counting as a
    	  // pause.
    	  if (keyCode == KEY_SOFT1) {
    		  
    		  if (outer.checkPause == false){
	  			  outer.state = 2;
	  			  outer.paintCount = 0;
    			  outer.display.setCurrent(outer.intro);
    		  }
    	  }
    	  // SOFT2 toggles pause at any time. The repaint shows or hides the banner, since scroll
    	  // stops repainting while paused.
    	  if (keyCode == KEY_SOFT2) {
        		  outer.checkPause = !outer.checkPause;
        		  repaint();
          }
    	  // Key 0 on the level screen starts the next level. resetLevel resets the field but keeps the
    	  // score. Level 3 has no next level.
    	  if (keyCode == KEY_NUM0 && outer.levelDone == 1 && outer.level != 3) {
    		  outer.level++;
    		  outer.resetLevel();
       	  }
    	  break;
      }
      }
      /**
       * A release clears dir only if it matches that key, so pressing a second direction and then
       * releasing the first keeps the new one.
       */
      public void keyReleased(int keyCode){
    	  switch (getGameAction(keyCode)) {
	      case UP:
	    		  if(outer.dir==1 && outer.checkPause == false && this.outer.move==0){
		    			  outer.dir=0;
		    	  }
	    		  break;
	      case LEFT:
	    		  if(outer.dir==4 && outer.checkPause == false && this.outer.move==0){
		    			  outer.dir=0;
		    	  }
	    		  break;
	      case RIGHT:
	    		  if(outer.dir==2 && outer.checkPause == false && this.outer.move==0){
		    			  outer.dir=0;
		    	  }
	    		  break;
	      case DOWN:
	    		  if(outer.dir==3 && outer.checkPause == false && this.outer.move==0){
		    			  outer.dir=0;
		    	  } 
	                break;

	      default:
	    	  break;
    	  }
      }
  }
  
  /**
   * Game-over screen, created anew by End for each ended game, with a win or loss message.
   */
  public static class Gameover extends FullCanvas {
	  
	    private final Buccaneer outer;
	    
	    /**
	     * paintCount 0 means the timer's scroll calls, which continue while state is 10, do not
	     * count the hidden game canvas as paused.
	     */
	    public Gameover(final Buccaneer outer) {
	          super();
	          this.outer=outer;
	          outer.game = 0;
	          outer.paintCount=0;
	          // Only a won game is compared with the stored score and saved, at most once per game
	          // through highscorecheck.
	          if (outer.win==1){
	        	  outer.fsc = outer.HighScoreDisplayDB();
                  if (outer.fsc < outer.score && outer.highscorecheck){
                  	outer.HighScore(outer.score);
                  	outer.highscorecheck = false;
                  }
	          }
	          // PlayAgain zeroes score and level, so it must come after the high-score check that
	          // reads score.
	          outer.PlayAgain();
	          try {
	              outer.gover = Image.createImage("/gameover.png");
	          } catch (Exception e) {
	      	}
	          if(outer.sound == 0){
					  try { 
						  outer.overSound.play(1);
					  } catch (Exception e) {
					  }
			  }
	          // dis becomes 1 or 2 and picks one of two loss messages.
	          outer.sRandom = new Random();//random texts
        	  outer.dis = outer.sRandom.nextInt()%2; 
        	  if (outer.dis < 0)
        	  outer.dis = -outer.dis;
        	  outer.dis++;
	          
	    }
	    public void paint(Graphics g){
	    	  g.drawImage(outer.gover, (outer.w/2),0,Graphics.HCENTER|Graphics.TOP);
	    	  if (outer.win==0){
		    	  if (outer.dis ==1){
		    		  g.setColor(16711680);
			    	  g.fillRect(0, outer.h - 20, outer.w, 20);
			    	  g.setColor(16777215);
			    	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
			    	  g.drawString("Glug Like The Taste", outer.w/2, outer.h - 19,Graphics.TOP|Graphics.HCENTER);
			    	  g.drawString("Of Salty Grog!", outer.w/2, outer.h - 9,Graphics.TOP|Graphics.HCENTER); 		    		  
		    	  }else if (outer.dis ==2){
	    			  g.setColor(16711680);
	    			  g.fillRect(0, outer.h - 10, outer.w, 10);
	    			  g.setColor(16777215);
	    			  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
	    			  g.drawString("You Are Fish Food!", outer.w/2, outer.h - 9,Graphics.TOP|Graphics.HCENTER);
	    		  }
	    	  }else if (outer.win==1){
	    		  g.setColor(16711680);
	    		  g.fillRect(0, outer.h - 15, outer.w, 15);
	    		  g.setColor(16777215);
	    		  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
	    		  g.drawString("The Town Has Fallen!", outer.w/2, outer.h - 12,Graphics.TOP|Graphics.HCENTER); 	    		  
	    	  }
	      }
	      /**
	       * FIRE or SOFT1 stops the sound and goes back to the menu. gameend is still 1 and game
	       * is 0, so the first item reads Play Again and starts a fresh field.
	       */
	      public void keyPressed(int keyCode){
	    		  switch (getGameAction(keyCode)) {
		     	      case FIRE:
		     	    	  outer.overSound.stop();
		     	    	  outer.state = 2;
		     	    	  outer.paintCount = 0;
		     	    	  outer.win = 0;
		                  outer.display.setCurrent(outer.intro); 
				  
		     	      break;
				
		    	  default:            
		            if (keyCode == KEY_SOFT1) {
		          	  outer.overSound.stop();
		      	      outer.state = 2;
		      	      outer.paintCount = 0;
		      	      outer.win = 0;
		        	  outer.display.setCurrent(outer.intro);
		              }
		            break;
	    		  }
	    	}
	    }
	
  /**
   * Splash, intro, main menu and top-score screens. Menu moves come from keyPressed through tick,
   * which the timer calls whenever state is not 10.
   */
  public static class Intro extends FullCanvas {
      private final Buccaneer outer;
      public Intro(final Buccaneer outer)
      {
          super(); 
          this.outer=outer;
          
          // Loaded in the constructor so the splash can draw before startApp loads the other
          // images.
          try{
              outer.loading = Image.createImage("/loading.png");
          }catch (Exception e){
          }
      }  
  	  
        /**
         * state picks the screen: 0 splash, 1 intro, 2 menu, 3/4/6 text forms, 5 top score, 7
         * exit, 10 switch to the game.
         */
        public void paint(Graphics g){ 
	    	  DirectGraphics dg = DirectUtils.getDirectGraphics(g);
	          outer.count++;
	          if (outer.state == 0){ //Splash Loading
	        	  g.drawImage(outer.loading, 0, 0,Graphics.LEFT|Graphics.TOP);	        	  
	        	  g.setColor( 0, 0, 0 );
	          // The bar grows 5 px per paint. The splash ends when count reaches 17, when 17*5 =
	          // 85 px fills the 85 px outline.
	          g.fillRect(5 , 55, outer.count*5, 5);
	          g.setColor( 255, 180, 0 );
	          g.drawRect(5 , 55, 85, 5);

	              
	              if (outer.count > 16 )
	              {
	                  outer.state = 1;
	                  outer.count=0;
	                  outer.step=0;
	                  if(outer.sound == 0){
						  try {
							  outer.introSound.play(1);
						  } catch (Exception e) {
						  }
					  }
	              }
	          }else if (outer.state == 1){ //intro text
	        	  // Drops the splash image once it is no longer drawn.
	        	  outer.loading = null;
	        	  outer.introcnt++;
	        	  if (outer.introcnt == 1){
	        		  try {
	                      outer.imgintro = Image.createImage("/imgintro.png");
	                  } catch (Exception e) {
	              	}
	        	  }
	        	  g.drawImage(outer.imgintro, 0,0,Graphics.LEFT|Graphics.TOP);
	        	  // The triangle hides on every fifth count, so it blinks.
	        	  if(outer.introcnt%5 != 0){
	        	      dg.fillTriangle(10, 63, 		5, 58, 		15, 58 , -1);
	        	  }
	        	  // Wrapping back to 2, not 1, keeps the intro image from being loaded again.
	        	  if (outer.introcnt >= 10 ){
	        	      outer.introcnt = 2;
	        	  }
	        	  // step 5 tells tick that FIRE now leaves the intro for the menu.
	        	  outer.step=5;
	          }else if (outer.state == 2){
	        	  //main menu
	        	  outer.imgintro = null;
	        	  outer.gover = null;
	        	  outer.xy = 0;
	        	  // Items are drawn at y 15-75 plus add, and add (0, -10 or -20) shifts the list
	        	  // so the chosen item fits the 65 px screen. The chosen item (no) is drawn red
	        	  // and the others white.
	        	  g.drawImage(outer.imgmenu, 0, 0,Graphics.LEFT|Graphics.TOP); 
	        	  g.setColor(16776960);
	        	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));  
	        	  // The first item reads Continue2play if a game is on screen, Play Again after a
	        	  // game ended, and Start2play before any game.
	        	  if (outer.gameend == 1){
			    	  //display Play AgainText
	        		  if(outer.game==1){
				          if(outer.no==1){
					          g.setColor(16711680);
					          g.drawString("Continue2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP);
				          }else{
					          g.setColor(16777215);
					          g.drawString("Continue2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP); 
		        		  }
			          }else{
				          if(outer.no==1){
					          g.setColor(16711680);
					          g.drawString("Play Again", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP);
				          }else{
					          g.setColor(16777215);
					          g.drawString("Play Again", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP); 
				          }
			          }
	        	  }
	        	  if (outer.gameend != 1){
                      if(outer.game==1){
				          //display Continue2playText
    			          if(outer.no==1){
    				          g.setColor(16711680);
    				          g.drawString("Continue2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP);
    			          }else{
    				          g.setColor(16777215);
    				          g.drawString("Continue2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP); 
    			          }
    			      }else{
    				      if(outer.no==1){
    					      g.setColor(16711680);
    					      g.drawString("Start2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP);
    				      }else{
    					      g.setColor(16777215);
    					      g.drawString("Start2play", 20, 15+outer.add ,Graphics.LEFT|Graphics.TOP); 
    				      }
    			      }
	        	  }
	        	  //display Game2playText
	        	  if(outer.no==2){
	        		  g.setColor(16711680);
	        		  g.drawString("Game2play", 20, 25+outer.add ,Graphics.LEFT|Graphics.TOP); 
	        	  }else{
	        		  g.setColor(16777215);
	        		  g.drawString("Game2play", 20, 25+outer.add ,Graphics.LEFT|Graphics.TOP);
	        	  }
	        	  //display How2playText
	        	  if(outer.no==3){
	        		  g.setColor(16711680);
	        		  g.drawString("How2play", 20, 35+outer.add ,Graphics.LEFT|Graphics.TOP); 
	        	  }else{
	        		  g.setColor(16777215);
	        		  g.drawString("How2play", 20, 35+outer.add ,Graphics.LEFT|Graphics.TOP);
	        	  }
	        	//display SoundText
	        	  if(outer.sound == 0){
				      if(outer.no==4){
					      g.setColor(16711680);
					      g.drawString("Sound(on)", 20, 45+outer.add ,Graphics.LEFT|Graphics.TOP); 
				      }else{
					      g.setColor(16777215);
					      g.drawString("Sound(on)", 20, 45+outer.add ,Graphics.LEFT|Graphics.TOP); 
				      }
	        	  }else{
	        		  if(outer.no==4){
					      g.setColor(16711680);
					      g.drawString("Sound(off)", 20, 45+outer.add ,Graphics.LEFT|Graphics.TOP); 
				      }else{
					      g.setColor(16777215);
					      g.drawString("Sound(off)", 20, 45+outer.add ,Graphics.LEFT|Graphics.TOP); 
				      }
	        	  }
	        	  //display Top Score text
	        	  if(outer.no==5){
				      g.setColor(16711680);
				      g.drawString("Top Score", 20, 55+outer.add ,Graphics.LEFT|Graphics.TOP); 
			      }else{
				      g.setColor(16777215);
				      g.drawString("Top Score", 20, 55+outer.add ,Graphics.LEFT|Graphics.TOP); 
			      }
	        	  //display AboutText
	        	  if(outer.no==6){
				      g.setColor(16711680);
				      g.drawString("About", 20, 65+outer.add ,Graphics.LEFT|Graphics.TOP); 
			      }else{
				      g.setColor(16777215);
				      g.drawString("About", 20, 65+outer.add ,Graphics.LEFT|Graphics.TOP); 			    	  
			      }
	        	  //display ExitText
	        	  if(outer.no==7){
				      g.setColor(16711680);
				      g.drawString("Exit", 20, 75+outer.add ,Graphics.LEFT|Graphics.TOP); 
			      }else{
				      g.setColor(16777215);
				      g.drawString("Exit", 20, 75+outer.add ,Graphics.LEFT|Graphics.TOP); 
			      }
	        	  
	        	  g.drawImage(outer.menutext, 0, 0,Graphics.LEFT|Graphics.TOP);
	          }else if (outer.state == 3){ //game2 play
	        	  // States 3, 4 and 6 hand over to the Text forms, which show their own screen.
	        	  outer.display.setCurrent(outer.txt);
	        	  outer.txt.showForm();
	          } else if (outer.state == 4){ //how2 play
	        	  outer.display.setCurrent(outer.txt);
	        	  outer.txt.showForm();
	          } else if (outer.state == 5){ //Score
	        	  // The top score is read from the record store. 0, which includes no saved
	        	  // record, shows the message about the final level, because only won games are
	        	  // saved.
	        	  g.drawImage(outer.imgmenu, 0, 0,Graphics.LEFT|Graphics.TOP);
	        	  g.setColor(16777215);
	        	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL)); 
	        	  if ( outer.HighScoreDisplayDB() > 0) {
	        		  g.drawString("Top Score: "+ outer.HighScoreDisplayDB(),(getWidth()/2),  (getHeight()/2)-10 ,Graphics.TOP|Graphics.HCENTER);
	        	  }else{
	        		  g.drawString("You've Not Completed",(getWidth()/2),  (getHeight()/2)-10 ,Graphics.TOP|Graphics.HCENTER);
	        		  g.drawString("The Final Level.",(getWidth()/2),  (getHeight()/2)+2 ,Graphics.TOP|Graphics.HCENTER);
	        	  }
	        	  
	        	  g.drawImage(outer.menutext, 0, 0,Graphics.LEFT|Graphics.TOP);
	          } else if (outer.state == 6){ //about
	        	  outer.display.setCurrent(outer.txt);
	        	  outer.txt.showForm();

	          } else if (outer.state == 7){ //exit!
	        	  // Ends the MIDlet from inside paint.
	        	  outer.destroyApp(false);
	              outer.notifyDestroyed();
	          } else if (outer.state == 10){ //back 2 game2
	        	  // State 10 is reached from the first menu item. The timer then calls scroll
	        	  // instead of tick, and the game canvas is shown.
	        	  outer.imgintro = null;
	        	  // Going back to the game clears gameend. paintCount is reset so the auto-pause waits
	        	  // for the canvas to paint again.
	        	  if (outer.gameend == 1){
                      outer.gameend = 0;
                  }
	        	  outer.paintCount = 0;
	        	  outer.display.setCurrent(outer.gameCanvas); 
	          }
	      }
      /**
       * Runs every timer tick outside state 10. It turns a pending FIRE (fire 1) and the selected
       * item (no) into one screen change per tick, then repaints.
       */
      public void tick(){  
    	  // Leaving the intro stops and drops its sound, since nothing plays it again.
    	  if(outer.fire==1 && outer.step == 5){
    		  outer.state = 2;
    		  outer.step = 0;
    		  outer.fire = 0;
    		  try {                              
				  outer.introSound.stop(); 
				  outer.introSound = null;
			  } catch (Exception e) {
			  }
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==1){
    		  outer.state = 10; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==2){
    		  outer.state = 3;
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==3 && outer.no==2){
    		  outer.state = 2; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==3){
    		  outer.state = 4; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==4 && outer.no==3){
    		  outer.state = 2;
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==4 && outer.sound == 0){
    		  outer.sound = 1; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==4 && outer.sound == 1){
    		  outer.sound = 0;
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==5){
    		  outer.state = 5; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==5 && outer.no==5){
    		  outer.state = 2; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==6){
    		  outer.state = 6; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==6 && outer.no==6){
    		  outer.state = 2; 
    		  outer.fire=0;
    	  }else if(outer.fire == 1 && outer.state==2 && outer.no==7){
    		  // Exit keeps fire at 1; the next paint in state 7 closes the MIDlet.
    		  outer.state = 7; 
    	  }
    	  
		  repaint();
      }        
      /**
       * Menu keys: UP and DOWN move the selection only in the menu, and FIRE or SOFT1 only mark a
       * press for tick.
       */
      public void keyPressed(int keyCode) {
          
          switch (getGameAction(keyCode)) {
           
          case UP:
        	  if (outer.state == 2){
	        	  if(outer.selectno > 1){
	        		  outer.selectno--; 
	        		  outer.selecty-=10;
	        	  }if(outer.selectno<=1){
	        		  outer.selectno=1;  
	        	  }
	        	  // Selection wraps from 1 to 7, with add -20 so Exit is visible.
	        	  outer.no--;
	        	  if(outer.no<1){
	        		  outer.fire = 0;
	        		  outer.selecty=54;
	        		  outer.selectno=5;
	    			  outer.no=7;
	    			  outer.add=-20;	    			  
	    		  }
	        	  // Moving up undoes the list shift. From 7 (add -20), items 6 to 3 keep -20, item
	        	  // 2 gives -10 and item 1 gives 0.
	        	  if(outer.no==2 && outer.add <=-20 || outer.no==1 && outer.add<=-10){
	        		  outer.add+=10;//ready for next menu selection
	        	  }
        	  }
    		  break;
          case DOWN:
        	  if (outer.state == 2){
	        	  if(outer.selectno <= 3){
	        		  outer.selectno++; 
	        		  outer.selecty+=10;   
	        	  }outer.no++;
	        	  // Selection wraps from 7 to 1 with no shift. Going down, item 5 shifts the list
	        	  // to -10 and item 6 to -20.
	        	  if(outer.no>7){
	        		  outer.fire=0;
	        		  outer.selecty=14;
	        		  outer.selectno=1;
	    			  outer.no=1;
	    			  outer.add=0;	
	    			  
	    		  }if(outer.no == 5 && outer.add==0){
	    			  outer.add=-10;//ready for next menu selection
	        	  }if(outer.no == 6){
	    			  outer.add=-20;//ready for next menu selection
	        	  }
        	  }

    		  break;
    		  
      // Only a flag is set; tick acts on it at its next run.
      case FIRE:
    	  if (outer.fire==0){
    		  outer.fire=1;
    	  }
          break;

      default:            
          if (keyCode == KEY_SOFT1) {
        	  if (outer.fire==0){
        		  outer.fire=1;
        	  }
          }
          break;
      }
      }
      
  }
  
  /**
   * Shows the Game2play, How2play and About forms and takes their BACK command.
   */
  public static class Text extends Canvas implements CommandListener{
	  private final Buccaneer outer;
	    public Text(final Buccaneer outer)
	    {
	    	super(); 
	    	this.outer=outer; 
	    }
	    public void paint(Graphics g) {
	    }
	    /**
	     * Each call builds a new form for states 3, 4 or 6, with the shared BACK command, makes it
	     * current and listens for its commands.
	     */
	    public void showForm() {
	        if (outer.state == 3) {
	        	Form form = new Form("Game2play");
	    	    form.append("You are the captain of pirate ship and you are stuck in the middle of a town and it's navy. Your job is to destroy the town's dockside while protecting yourself from naval ships, suicide boats and cannon balls.");
	    	    form.addCommand(outer.cmBack);
	    	    outer.display.setCurrent(form);
	    	    form.setCommandListener(this);		   	    

	        }else if (outer.state == 4) {
	        	Form form = new Form("How2play");
	    	    form.addCommand(outer.cmBack);
	    	    form.append("Navigation Keys: 4, 6, Up/2, Down/8. Key 5: To shoot cannons on both the sides and to shoot ships. You can only shoot ships if they are alongside you. You've to destroy all the areas with the flags alongwith 5 enemy ships to enter the next level.");
	    	    outer.display.setCurrent(form);
	    	    form.setCommandListener(this);
	        }else if (outer.state == 6) {
	        	Form form = new Form("About");
	    	    form.addCommand(outer.cmBack);
	    	    form.append("Copyright \u00a9 Example Games Ltd. For any enquiries, send an email to support@games.example. Visit us at www.games.example");
	    	    outer.display.setCurrent(form);
	    	    form.setCommandListener(this);
	        }
	    }
		/**
		 * BACK returns to the menu screen in state 2.
		 */
		public void commandAction(Command command, Displayable displayable) { 
			 if (command == outer.cmBack) {
				    outer.state=2;
	  			    outer.display.setCurrent(outer.intro);
	        }
		}
  } 

  /**
   * Runs on the Timer thread every 60 ms and sends each tick to the game or the menus by state.
   */
  static class FieldMover extends TimerTask {
      private final Buccaneer outer;
      FieldMover(final Buccaneer o)
      {
          outer = o;
      }
      
      /**
       * State 10 is the only in-game state; every other state is handled by Intro.tick.
       */
      public void run() {   	
          if (outer.state == 10){            
              outer.gameCanvas.scroll(); 
          }
          else{
              outer.intro.tick();
          }         
      }

  }

  /**
   * Field initialisers (sounds, mover) have run already. The Intro constructor loads the splash
   * image here, before startApp.
   */
  public Buccaneer(){
	  intro = new Intro(this);
	  gameCanvas = new GameCanvas(this);
	  display = Display.getDisplay(this);
	  txt = new Text(this);
	  cmBack = new Command("BACK",Command.EXIT,1);
  }

  /**
   * Creating Gameover runs its high-score check and game reset before it is shown.
   */
  public void End() {
	  gameover = new Gameover(this);
	  display.setCurrent(gameover);
  }

  /**
   * Loads a sound resource with a single read of at most buffer.length (1000) bytes and keeps
   * exactly that many bytes. Any failure, including an empty stream where read returns -1, returns
   * null. The play calls sit in try blocks that swallow exceptions.
   */
  public static Sound loadSound(MIDlet midlet, String name, byte[] buffer){
	  try{
		  DataInputStream input = new DataInputStream(midlet.getClass().getResourceAsStream(name));
		  // read returns the byte count, and the array is sized to exactly that many.
		  byte[] data = new byte[input.read(buffer)];
		  System.arraycopy(buffer, 0, data, 0, data.length);
		  Sound sound = new Sound(data, 1);
		  input.close();
		  return sound;
	  }catch(Exception exception){
		  exception.printStackTrace();
	  }
	  return null;
  }
  
  public void startApp() {

      // The host runs startApp again on a resume: the game, its screen and its timer go on as they are.
      if(timer != null) return;
      // Sizes are fixed at 96x65 instead of being read from the canvas; all layout and bounds use
      // w and h.
      state = 0;
      w=96;
      h=65;
      level=1;
      score=0;
      resetLevel();
	  // All images load in one try block, so an image that fails to load stops the loading of
	  // those after it.
	  try {
          imgmenu = Image.createImage("/imgmenu.png");
          menuicon = Image.createImage("/menuicon.png");
          menutext = Image.createImage("/menutext.png");
          gamebg = Image.createImage("/gamebg.png");
          uboat = Image.createImage("/uboat.png");
          bullet = Image.createImage("/bullet.png");
          cboat1 = Image.createImage("/cboat1.png");
          cboat2 = Image.createImage("/cboat2.png");
          cboat3 = Image.createImage("/cboat3.png");
          ship = Image.createImage("/ship.png");
          flag = Image.createImage("/flag.png");
          bullet2 = Image.createImage("/bullet2.png");
          for (int i = 0; i < exp.length; i++){
              exp[i] = Image.createImage("/exp" + i + ".png");
        	  }
      } catch (Exception e) {
    	  e.printStackTrace();
	}

      // First run at once, then every 60 ms.
      timer = new Timer();
      timer.schedule(mover, 0, 60);
      display.setCurrent(intro);
  }
  /**
   * Starts a new game from level 1 with score 0 and allows the next win to write the high score.
   */
  public void PlayAgain() {
      highscorecheck = true;
      highscoretext = false;
      level=1;
      score=0;
      resetLevel();
  }
  /**
   * Resets the field for the current level, keeping level and score. Also called at start and by
   * PlayAgain.
   */
  public void resetLevel(){
	  no=1;  
      selectx=10; selecty=15; uboatx =43;  uboaty = 44;  levelDone = 0; move= 0; dir=0;
      firing=0; fireIdx=0; fireIdx1=0;
      ex=0; cbcount = 0;torpcnt = 0; explosion=0; compcount=0; fex=0; blast=0; blastcnt=0; citycnt=0;
      cfirecnt=0; cfiredir=0; selectno = 1;
      gamebgx=-50; gamebgy=-39; bganim=0; ctimer=0;
      scrcnt=0;
      cx1=-500; cy1=-500; torpx=-500; torpy=-500;
      // Copies back the flag start positions that the scroll shifted.
      System.arraycopy(orgx, 0, spotx, 0, spotx.length );
      System.arraycopy(orgy, 0, spoty, 0, spoty.length );

      
      
      for(int i=0; i<spot.length; i++){
        spot[i]=0;
      }
      // Clears every cannonball slot in both directions.
      for(int i=0; i<ck.length; i++){
          ckx[i] = 0;cky[i] = 0;   ck[i] = 0;                            
          ckx1[i] = 0;cky1[i] = 0;  ck1[i] = 0;
      }
  }
  public void pauseApp() {
  }

  public void destroyApp(boolean cond) {
  }
  
  public void soundStateChanged(Sound sound, int event) {
  }
  
    /**
     * Returns the stored high score, or 0 when the store has no record 1 or cannot be opened. The
     * store is created if missing.
     */
    public int HighScoreDisplayDB(){
      RecordStore highscoreStore = null;
      byte data[] = new byte[2]; //Sets up data, number of high scores, 2 digits
      int score = 0;
      try {
        highscoreStore = RecordStore.openRecordStore(DBNAME, true);
        
        try {
          data = highscoreStore.getRecord(1); 
          highscoreStore.closeRecordStore();	
 	      highscoreStore = null;
          // Record 1 holds tens and units. Example: bytes {34, 5} give 34*10+5 = 345.
          score = ((data[0] * SCORE_DIV) + data[1]);
          return score;
        } 
        catch (InvalidRecordIDException e){
          // No record yet: the store is closed and 0 is returned.
          data[0] = 0;
          highscoreStore.closeRecordStore();
          highscoreStore = null;
        }
      }
      catch (RecordStoreException e){
        // Any record-store failure counts as no high score.
        return 0;
      }
      return score;
    }    
    
    /**
     * Saves score as record 1, replacing any older value.
     */
    public void HighScore(int score){
      RecordStore highscoreStore = null;
      byte data[] = new byte[2]; //Sets up data, number of high scores, 2 digits
       
      try
      {
	    highscoreStore = RecordStore.openRecordStore(DBNAME, true);
	    
        try 
		{
	      data = highscoreStore.getRecord(1);
		} catch (InvalidRecordIDException e)  {
          data[0] = 0;
          data[1] = 0;
        }

        // Example: 345 becomes {34, 5}, matching the read in HighScoreDisplayDB.
        data[0] = (byte) (score / SCORE_DIV);
        data[1] = (byte) (score % SCORE_DIV);

        highscoreStore.closeRecordStore();
        // Deleting and recreating the store makes the new record the first one added, so it gets
        // ID 1 again for getRecord(1).
        RecordStore.deleteRecordStore(DBNAME);
        highscoreStore = RecordStore.openRecordStore(DBNAME, true);    
        highscoreStore.addRecord(data, 0, data.length);
        highscoreStore.closeRecordStore();

      } catch (RecordStoreException e) {
      }
    }	
}
