/*
 * Holds one strip frame's image, link, vertical position and pixel size.
 */
import java.awt.Image;
import java.net.URL;

class Butn{

  URL  url;
  Image img;
  int  ypos;
  int  picxsize;
  int  picysize;

  public void Butn(URL url){
      this.url=url;
  }

  public void Butn(){
  }
}
