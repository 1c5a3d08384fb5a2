import processing.core.PApplet;
import processing.core.PFont;
import processing.data.XML;

public class Molberegner extends PApplet {
  XML xml;
  Element[] elements;
  int listlength;
  int[] count;
  float[] textWidths;
  float weight, space, lw;
  PFont font;
  boolean start = true;
  boolean lang = false;
  
  public void setup() {
    size(1191, 637);
    noStroke();
    font = loadFont("HelveticaNeueLTCom-LtEx-30.vlw");
    textFont(font);
    xml = loadXML("ptable.xml");
    XML[] children = xml.getChildren("element");
    listlength = children.length;
    elements = new Element[listlength];
    count = new int[listlength];
    textWidths = new float[listlength];
    for (int i = 0; i < listlength; i++) {
      int id = children[i].getInt("id");
      int group = children[i].getInt("group");
      int period = children[i].getInt("period");
      String shortvers = children[i].getString("short");
      String type = children[i].getString("type");
      String english = children[i].getString("en");
      String fullname = children[i].getContent();
      float molarweight = children[i].getFloat("molarweight");  
      elements[i] = new Element(id, group, period, shortvers, type, english, fullname, molarweight);
      // Widths are measured at size 30, the size used for the formula line, where they set the
      // symbol spacing and click areas.
      textSize(30);
      textWidths[i] = textWidth(shortvers);
    }
  }
  
  public void draw() {
    // The table is repainted only on request, not on every frame.
    if (start == true) {
      drawTable();
      show();               // Shows the molecules and weight
      start = false;
    }
  }
  
  public void drawTable() {
      background(20, 20, 20);
      for (int i = 0; i < listlength; i++) {    // Draws the periodic table
        elements[i].draw();
      }
        fill(107, 107, 107);              // Boxes for the chemical formula and the weight
        rect(186, 149, 408, 40);
        rect(597, 149, 153, 40);
        fill(107, 107, 107);
        textSize(20);
        if (lang == true) {
          textAlign(LEFT, BOTTOM);
          text("molecule", 186, 146);
          textAlign(RIGHT, BOTTOM);
          text("reset", 594, 146);
          text("g/mole", 747, 146);
        } else {
          textAlign(LEFT, BOTTOM);
          text("molekyle", 186, 146);
          textAlign(RIGHT, BOTTOM);
          text("reset", 594, 146);
          text("g/mol", 747, 146);
        }
        fill(201, 73, 90);            // Lanthanoid mini-symbol
        rect(156, 345, 60, 60);
        fill(201, 32, 55);            // Actinoid mini-symbol
        rect(156, 408, 60, 60);
        fill(20, 20, 20);             // "* and **" symbol for Lanthanoid and Actinoid
        textAlign(CENTER, CENTER);
        textSize(30);
        text("*", 186, 380);
        text("**", 186, 443);
        fill(107, 107, 107);
        textSize(15);
        textAlign(LEFT, BOTTOM);
        text("2013", 10, 617);
        textAlign(LEFT, TOP);         // Email address
        text("contact@mail.example", 10, 617);
        if (lang == true) {
        lw = textWidth("English");
        textAlign(RIGHT, TOP);
        text("English", width - 10, 617);
        } else {
        lw = textWidth("Dansk");
        textAlign(RIGHT, TOP);
        text("Dansk", width - 10, 617);
        }
  }

  public void mouseClicked() {
    // Repainting the boxes erases the old formula and weight before show() writes the new ones.
    fill(107, 107, 107);        // Fills the gray rectangle box 
        rect(186, 149, 408, 40);
        rect(597, 149, 153, 40);
    for (int i = 0; i < listlength; i++) {
      elements[i].clicked();    // Lets every element react to the click
    }
      // lw is measured at size 15 in drawTable(), so the hit area matches the language label.
      if (mouseX >= width-10-lw && mouseY >= height-25 && mouseX <= width-10 && mouseY <= height-10) {  // Language button
      if (lang == true) {
        lang = false;
        // Setting start makes draw() repaint the whole table with the other language on the next
        // frame.
        start = true;
          } else if (lang == false) {
            lang = true;
            start = true;
          }
        }
    show();
  }

  public void show() {
    for (int i = 0; i < listlength; i++) {
      elements[i].display();      // Shows the chosen molecules
    }
    fill(20, 20, 20);             // Fills the text
    textAlign(RIGHT, BOTTOM);
    textSize(30);
    text(weight, 747, 190);       // Outputs the total molar weight
  // After an overflow, draw() stops and start is set, so the next loop() repaints the whole table.
  if (space >= 350 || weight > 9700) {      // Stops when the formula line or the weight overflows
      noLoop();
      start = true;
      fill(252, 3, 3);
      textSize(20);
      textAlign(RIGHT, BOTTOM);
      text("reset", 594, 146);
    }
    // weight and space are totals built up by display() during this call, so they are cleared
    // after use for the next call.
    weight = 0;
    space = 0;
  }

  class Element {               // One tile of the periodic table
    int x, y;
    int id, group, period;
    String shortvers;
    String type;
    String english;
    String fullname;
    float molarweight;
    float formulaOffset;
    int col;
    Element(int id, int group, int period, String shortvers, String type, String english, String fullname, float molarweight) {
    this.id = id;
    this.group = group;
    this.period = period;
    this.shortvers = shortvers;
    this.type = type;
    this.english = english;
    this.fullname = fullname;
    this.molarweight = molarweight;
    // Tiles sit on a 63 px grid (60 px tile plus 3 px gap), so group 1 starts at x = 30 and group
    // 18 at x = 1101.
    x = ((this.group-1)*63)+30;
    y = ((this.period-1)*63)+30;
    // The type strings must match the XML "type" values exactly; any other value falls through to
    // the gray fallback.
    if (this.type.equals("Lanthanoid") || this.type.equals("Actinoid")) {
      // Lanthanoids and actinoids are moved 136 px down, below the main table.
      y = y + 136;
    }
    if (this.type.equals("Alkali-metal")) {
      col = color(178, 100, 4);      // Alkali Metal  
    } else if (this.type.equals("Alkaline-metal")) { 
      col = color(178, 125, 20);     // Alkaline Metal 
    } else if (this.type.equals("Transition-metal")) {
      col = color(203, 115, 125);    // Transition Metal       
    } else if (this.type.equals("Lanthanoid")) {
      col = color(201, 73, 90);      // Lanthanoid        
    } else if (this.type.equals("Actinoid")) {    
      col = color(201, 32, 55);      // Actinoid   
    } else if (this.type.equals("Post-transition")) {
      col = color(85, 154, 167);     // Post-Transition 
    } else if (this.type.equals("Metalloids")) {
      col = color(137, 184, 193);    // Metalloids  
    } else if (this.type.equals("Non-metal")) {
      col = color(128, 167, 0);      // Non-Metal  
    } else if (this.type.equals("Halogen")) {
      col = color(156, 196, 40);     // Halogen 
    } else if (this.type.equals("Noble-gass")) {
      col = color(153, 51, 205);     // Noble Gas
    } else {
      col = color(107, 107, 107);    // Fallback for any other type
      }
    }

    public void draw() {
      fill(col);
      rect(x, y, 60, 60);
      fill(20, 20, 20);
      textAlign(LEFT);
      textSize(10);
      // ids are zero-based, so the displayed number is id + 1.
      text(id + 1, x+2, y+10);
      textAlign(CENTER, CENTER);
      textSize(30);
      text(shortvers, x+30, y+30);
      if (english != null && !english.isEmpty() && lang == true) {
        textAlign(RIGHT, BOTTOM);
        textSize(8);
        text(english, x+60-2, y+60-2);
      } else {
        textAlign(RIGHT, BOTTOM);
        textSize(8);
        text(fullname, x+60-2, y+60-2);
      }
    }

    public void clicked() {
      if (mouseX >= x && mouseY >= y && mouseX <= x+60 && mouseY <= y+60) {
        // count and textWidths are indexed by id but filled by XML order, so ids must run from 0
        // to listlength-1 in that order.
        count[id]++;
      }
      // formulaOffset is the offset left by the last display(), so clicking a symbol in the formula
      // line removes one of that element, never going below zero.
      if (mouseX >= 189+formulaOffset && mouseY >= 146 && mouseX <= 189+formulaOffset+textWidths[id] && mouseY <= 186 && count[id] > 0) {
        count[id]--;
      }                   // Counting the chosen molecules
      // The reset area matches the "reset" label, right-aligned at (594, 146); loop() restarts
      // draw() after an overflow stop.
      if (mouseX >= 534 && mouseY >= 121 && mouseX <= 594 && mouseY <= 146) {
        loop();
        count[id] = 0;
      }
    }

    public void display() {    // Writes the chosen element into the formula line with its count as a subscript
                               // and adds its weight to the total
      if (count[id] > 0) {
        weight += molarweight*count[id];
        formulaOffset = space;
        fill(20, 20, 20);
        textAlign(LEFT, BOTTOM);
        textSize(30);
        text(shortvers, 189+formulaOffset, 186);
        if (count[id] > 1) {  
          textAlign(LEFT, BOTTOM);
          textSize(10);
          text(count[id], 189+formulaOffset+textWidths[id], 186);
        }
        // Each symbol is followed by a 10 px gap, where the count subscript goes.
        space += textWidths[id]+10;
      }
    }
  }

  public static void main(String[] args) {
    String[] appletArgs = {"Molberegner"};
    if (args != null) {
      PApplet.main(concat(appletArgs, args));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
