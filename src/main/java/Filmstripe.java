/*
 * Scrolls a vertical column of images upward in a loop inside an applet, and opens a frame's link
 * when it is clicked. init reads the frame count, scroll step and per-frame image and URL
 * parameters, loads each image and stacks the frames by height. start launches a low-priority
 * thread whose run loop calls repaint at a fixed period. update draws every frame into an
 * offscreen buffer at its ypos, then moves it up and wraps it to the bottom. handleEvent tests a
 * click's y against the same ypos values, so links follow the scrolled positions.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;

public class Filmstripe extends Applet implements Runnable{

  int           counter,index,x,y,mx,my,bx,by,color;
  int           cnt = 255;
  double        tstval;
  int           cnt1 = 1;
  int           nrofbuttons;
  int           yspace,lasty;
  int           yadder;

//---------------------------------------------------------------------------
  Image         Img,Img1;
  int           frameNumber = -1;
  MemoryImageSource source;
  Toolkit       t = getToolkit();
  Thread        killme;
  PixelGrabber  grab;
  Dimension     offDimension;
  Image         offImage;
  Graphics      offGraphics;
  int           delay, nrOflinks, scnt;
  long          timer;
  Butn          buttons[] = new Butn[1];
  int           width,height;
  boolean       pos = false;
  Color         backcolor;
  MediaTracker  tracer = new MediaTracker(this);
  String        OPTION;
  URL           url;
  Font          myfont;

  public void init(){
        setBackground(Color.black);
        int     fps = 30;
        offGraphics = null;
        // With fps at 30, integer division gives a 33 ms period.
        delay=(fps>0) ? (1000/fps):100;

        Dimension d = size();
        width = d.width;
        height = d.height;
        nrofbuttons=0;

//---------------READ PARAMETERS-------------------------------------------------------

        String framesparm = getParameter ("NrOfFrames");
      	OPTION =            getParameter( "Target" );
      	if( OPTION == null ) OPTION = "_self";
      	String scrollspeed= getParameter("Scroll-Speed");
        // A non-numeric value makes parseInt throw; a missing one leaves zero frames.
        if(framesparm!=null) nrofbuttons = Integer.parseInt(framesparm);
        if(scrollspeed!=null) yadder = Integer.parseInt(scrollspeed);
        else yadder=2;

        buttons = new Butn[nrofbuttons];

// ------------------- Create imagelist and urllist -------------------------------------

      for(int i=0;i<nrofbuttons;i++){
              String s="Frame"+(i+1);
              String pic=getParameter(s+"pic");
              buttons[i] = new Butn();
              buttons[i].img=getImage(getCodeBase(),pic);
              tracer.addImage(buttons[i].img,0);
              try{
                      // Blocks until the image has loaded, so the getWidth and getHeight calls
                      // below return real sizes rather than -1.
                      tracer.waitForAll();
              } catch (InterruptedException e) {
              }
            	buttons[i].picxsize = buttons[i].img.getWidth(null);
            	buttons[i].picysize = buttons[i].img.getHeight(null);
              // Frames are stacked top to bottom: heights 40 and 60 give ypos 0, 40 and 100.
              if(i==0) buttons[i].ypos=0;
              else buttons[i].ypos = buttons[i-1].ypos+buttons[i-1].picysize;

// create URL-Array

              String tmp = getParameter(s+"url");
              // A value not starting with "http" is treated as relative and prefixed with the code
              // base; a missing one leaves the frame without a link.
              if(tmp!=null && !tmp.startsWith("http")){
                  url = getCodeBase();
                  tmp = url+tmp;
              }
              try{
                  buttons[i].url=new URL(tmp);
              }   catch (MalformedURLException e) {
                  getAppletContext().showStatus("Invalide URL");
              }
      }                 // end for

      	getAppletContext().showStatus( "Applet from Example Studio loaded pure REALTIME!" );

		setFont( new Font("Arial",Font.BOLD,10) );
    	yspace=0; lasty=0;
		// lasty is the sum of every height but the last, the position a wrapped frame jumps to:
		// heights 40, 60 and 50 give 100.
		for(int i=0;i<nrofbuttons-1;i++) lasty+=buttons[i].picysize;
    }  // end Init


    public void start(){
  	  // The null check keeps a second start from launching another thread while one runs.
  	  if (killme == null) {
  	      killme = new Thread(this);
                killme.setPriority( Thread.MIN_PRIORITY );
  	      killme.start();
  	  }
    }

    public void paint(Graphics g){
  	  // Routing paint through update sends every redraw through the offscreen buffer.
  	  update(g);
  	}

    public boolean handleEvent(Event e)
      {
        int curry = e.y;
       	switch ( e.id )
       	{
       		case Event.MOUSE_DOWN:
                    // Every frame whose current band contains the click opens its URL, if it has one.
                    for(int i=0;i<nrofbuttons;i++)
                        if(curry>=buttons[i].ypos && curry<buttons[i].ypos+buttons[i].picysize && buttons[i].url!=null)
      				          getAppletContext().showDocument( buttons[i].url, OPTION );
         		    return true;
       		default:
           			return super.handleEvent( e );
       	}
      }

  	public void update(Graphics g){

      Dimension d=size();
      if(offGraphics==null||d.width!=offDimension.width||d.height!=offDimension.height){
        offDimension=d;
        offImage = createImage(d.width,d.height);
        offGraphics = offImage.getGraphics();
        for(int i=0;i<nrofbuttons;i++) yspace+=buttons[i].picysize;
        yspace-=d.height;
      }

      offGraphics.setColor(Color.black);
      offGraphics.fillRect(0,0,d.width,d.height);
      if (pos)     offGraphics.drawImage(Img,0,0,this);

      for(int i=0;i<nrofbuttons;i++){
        offGraphics.drawImage(buttons[i].img, 0, buttons[i].ypos,this);
        // Each repaint moves the frame up by yadder pixels; once it is wholly above the top, it
        // jumps to lasty. With height 40 and step 2, that happens at ypos -40.
        buttons[i].ypos-=yadder;
        if(buttons[i].ypos<=-buttons[i].picysize) buttons[i].ypos=lasty;
      }

    offGraphics.setColor(Color.white);
    Font myfont = new Font ("Arial", Font.BOLD, 10);
    offGraphics.setFont(myfont);
    offGraphics.drawString("Demo-version",1,15);
    // The finished buffer is copied in one call, so partial frames never show.
    g.drawImage(offImage,0,0,this);
  }

  public void run(){
  long tm = System.currentTimeMillis();

    while(killme != null){
        frameNumber++;
        repaint();

        try{
          // Advancing tm by delay, rather than reading the clock afresh, keeps the period steady
          // even when painting takes time. Math.max stops a negative sleep when the loop falls
          // behind.
          tm+=delay;
      		Thread.sleep(Math.max(0,tm-System.currentTimeMillis()));
      	}catch(InterruptedException e){
          return;
        	}
    	}
	}

  public void stop(){
	   // The interrupt wakes the sleeping thread so run returns, and the null lets the next start
	   // create a new thread.
	   killme.interrupt();
	   killme=null;
    }
  }               // end program
