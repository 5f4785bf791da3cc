/*
 * Static helpers for finishing a match and resolving a fireball spell. zipResults packs the match
 * files into ./results/<name1>vs<name2>.zip. uploadResults then sends that zip through
 * postResults, reads the server's reply page for a status marker and deletes the reply file, so
 * the zip must be written first under the same two names. generateToken, showRetryDialog and
 * pingUrl are small standalone utilities. castFireball rolls for every player in a 3x3 area,
 * applies injuries and routes apothecary choices to a local dialog or to the opponent.
 */
package garrivik;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class GameActions implements Constants 
{

/**
 * Builds the zip from up to five files: the XML result, tmp.log when uploading, the HTML report,
 * and both team files. Any file that does not exist is left out without error.
 */
public static void zipResults( GameState gameState, String name1, String name2, boolean uploadingResults, boolean includeFiles, boolean includeHtml )
{   
   boolean success = false;
   // Each failed attempt rebuilds the whole zip from scratch. Only choosing "No" in the retry
   // dialog ends the loop without a finished archive.
   while ( ! success )
   {
      try
      { 
         // uploadResults builds the same base name, so both calls must get the team names in the
         // same order to find this zip.
         String inputFile = truncateName( name1 ) + "vs" + truncateName( name2 );
         String zipFile = "./results/" + inputFile + ".zip";
         // Opening the stream overwrites any earlier zip of the same name. A missing ./results
         // folder throws here and leads to the retry dialog.
         FileOutputStream outZipFile = new FileOutputStream( zipFile );
         
         ZipOutputStream outFile = new ZipOutputStream( outZipFile );
         outFile.setMethod( ZipOutputStream.DEFLATED );
         FileInputStream inFile = null;
         CRC32 crc = new CRC32();
         String XMLInputFile = "./results/" + inputFile + ".xml";
         File fileObj = new File( XMLInputFile );
         if ( fileObj.exists() )
         {
            inFile = new FileInputStream( fileObj );
            // The buffer is sized from available() and reused for both passes over the file, so
            // reads come in chunks of at most that size.
            byte [] data = new byte[ inFile.available() ];   
            int re = 0;
            // The first pass only computes the CRC, so the entry carries size, time and checksum
            // before its data is written.
            while ( (re = inFile.read( data ) ) > -1 )
               crc.update( data, 0, re );
            inFile.close();  
            ZipEntry zipEntry = new ZipEntry( inputFile + ".xml" );
            zipEntry.setSize( fileObj.length() );
            zipEntry.setTime( fileObj.lastModified() );
            zipEntry.setCrc( crc.getValue() );
            outFile.putNextEntry( zipEntry );
         
            // The second pass reopens the file because the first stream is already at its end. It
            // copies the bytes into the open entry.
            FileInputStream inLogFile = new FileInputStream( fileObj );
            while ( ( re = inLogFile.read( data ) ) > -1 )
               outFile.write(data, 0, re);       
            inLogFile.close();
            outFile.closeEntry();
         }
      
         // The log is stored as <base>.log, so its name in the archive differs from tmp.log on
         // disk.
         if ( uploadingResults )
         {
            crc = new CRC32();
            String logFile = "tmp.log";
            fileObj = new File( logFile );
            FileInputStream inLogFile = null;
            if ( fileObj.exists() )
            {
               inFile = new FileInputStream( fileObj );
               byte[] data = new byte[ inFile.available() ];
               int re = 0;
               while ( (re = inFile.read( data ) ) > -1 )
                  crc.update( data, 0, re );
               inFile.close();
            
               ZipEntry zipEntry = new ZipEntry( inputFile + ".log" );
               zipEntry.setSize( fileObj.length() );
               zipEntry.setTime( fileObj.lastModified() );
               zipEntry.setCrc( crc.getValue() );
               outFile.putNextEntry( zipEntry );
            
               inLogFile = new FileInputStream( fileObj );
               while ( ( re = inLogFile.read( data ) ) > -1 )
                  outFile.write( data, 0, re );
            }
            if ( inLogFile != null )
               inLogFile.close();
            // ZipOutputStream.closeEntry does nothing when no entry is open, so this call is
            // harmless when tmp.log was missing.
            outFile.closeEntry();  
         }
         
         
         if ( includeHtml )
         {      
            crc = new CRC32();
            String htmlFile = "./results/" + inputFile + ".html";
            fileObj = new File( htmlFile );
            FileInputStream inLogFile = null;
            if ( fileObj.exists() )
            {
               inFile = new FileInputStream( fileObj );
               byte[] data = new byte[ inFile.available() ];
               int re = 0;
               while ( (re = inFile.read( data )) > -1 )
                  crc.update( data, 0, re );
               inFile.close();
               
               ZipEntry zipEntry = new ZipEntry( inputFile + ".html" );
               zipEntry.setSize( fileObj.length() );
               zipEntry.setTime( fileObj.lastModified() );
               zipEntry.setCrc( crc.getValue() );
               outFile.putNextEntry( zipEntry );
               
               inLogFile = new FileInputStream( fileObj );
               while ( (re = inLogFile.read( data )) > -1 )
                  outFile.write( data, 0, re );
            }
            if ( inLogFile != null )
               inLogFile.close();
            outFile.closeEntry();
         }
         
         // Index 0 reads firstTeamFile and index 1 reads secondTeamFile. Both use the same
         // two-pass copy as the other entries.
         if ( includeFiles )
         {
            for ( int i=0;i<2;i++ )
            {
               crc = new CRC32();
               String file;
               if ( i == 0 )
                  file = gameState.firstTeamFile;
               else
                  file = gameState.secondTeamFile;
               
               fileObj = new File( file );
               FileInputStream inLogFile = null;
               if ( fileObj.exists() )
               {
                  inFile = new FileInputStream( fileObj );
                  byte []data = new byte[inFile.available()];
                  int re = 0;
                  while ( (re = inFile.read(data)) > -1 )
                     crc.update(data, 0, re);
                  inFile.close();
                  
                  // getName drops any directories, so each team file is stored at the archive root
                  // under its bare file name.
                  ZipEntry zipEntry = new ZipEntry( fileObj.getName() );
                  zipEntry.setSize( fileObj.length() );
                  zipEntry.setTime( fileObj.lastModified() );
                  zipEntry.setCrc(crc.getValue());
                  outFile.putNextEntry(zipEntry);
                  
                  inLogFile = new FileInputStream( fileObj );
                  while ( ( re = inLogFile.read( data ) ) > -1 )
                     outFile.write( data, 0, re );
               }
               if ( inLogFile != null )
                  inLogFile.close();
               outFile.closeEntry();
            }  
         }
     
         // Closing writes the zip's central directory. success is set only after that, so an
         // exception during close still offers a retry.
         outFile.close();
         success = true;
      }
      catch ( Exception e )
      {
         // A choice of "Retry", or closing the dialog, leaves success false and the loop runs
         // again.
         int answer = showRetryDialog( gameState.pitch, "Retry?", "Error writing .zip file:\n\n" + e.toString() );
         // "No" stops retrying
         if ( answer == JOptionPane.NO_OPTION )
         {
            success = true;
         }
      }
   }           
}
   
/**
 * Returns the server's message prefixed with "Error: " or "Success: ". It returns null when there
 * was no reply file, no marker was found, or reading failed.
 */
public static String uploadResults( GameState gameState, String urlString, String team1, String team2 )
{
   File retFile;
   String fileName = truncateName( team1 ) + "vs" + truncateName( team2 );
   String fullname = "./results/" + fileName + ".zip";
   // postResults returns the reply saved to postresults.tmp, or null after it has already shown
   // its own error message.
   retFile = GameActions.postResults( gameState, urlString, fullname, gameState.leagueUsername, gameState.leaguePassword );
   if ( retFile == null || !retFile.exists() )
      return null;

   BufferedReader br = null;
   try
   {
      br = new BufferedReader( new InputStreamReader( new FileInputStream( retFile ) ) );
      String msg = null, line = "";
      boolean over = false;
      while ( !over && (line = br.readLine()) != null )
      {
         // The marker search uses an upper-cased copy so any letter case matches. Substrings are
         // cut from the original line, whose indexes line up for ASCII text.
         String toc = line.toUpperCase();
         int success = -1;
         int failure = -1;
         if ( ( failure = toc.indexOf( "<!-- UPLOAD FAILURE:" ) ) > -1 )
         {
            // The offset skips the 20-character marker plus one more character. For example, "<!--
            // UPLOAD FAILURE: bad team -->" yields "bad team ", ending just before "-->".
            msg = line.substring( failure + 21, line.indexOf( "-->", failure + 21 ) );   
            msg = "Error: " + msg + "\nYou need to manually upload your results.";
            over = true;
         }
         else if ( ( success = toc.indexOf("<!-- UPLOAD SUCCESS:" ) ) > -1 )
         {
            msg = line.substring( success + 21, line.indexOf( "-->", success + 21 ) );
            msg = "Success: " + msg + "\nYour game has been uploaded.";
            over = true;
         }
      }
      br.close();
      // The finally block still runs after this return, so the reply file is deleted on every
      // path.
      return msg;
   }
   catch ( Exception e )
   { }
   finally
   {
      try
      {
         if ( br != null )
            br.close();
      }
      catch( Exception e )
      { }
      
      if ( retFile.exists() )
         retFile.delete();
   }
   
   return null;
}

/**
 * Sends the file as a multipart POST and saves the whole response body to postresults.tmp in the
 * working directory. The caller must delete that file. Every failure is reported to the user here,
 * and the method returns null.
 */
public static File postResults( GameState gameState, String urlString, String filename, String username, String password )
{
   try
   {
      MultipartPoster req = new MultipartPoster( urlString );
      File file = new File( filename );
      if ( file.exists() )
      {
         // "jbb" is always sent as "1". The encoded username and password fields are added only
         // when they are non-empty.
         req.addTextField( "jbb", "1" );
         if ( username != null && !username.equals( "" ) )
            req.addTextField( "u", Encoder.encode( username ) );
         if ( password != null && !password.equals( "" ) )
            req.addTextField( "p", Encoder.encode( password ) );
         req.addFile( "users_file", file );
         InputStream is = req.finish();
         // The response is copied in 2048-byte chunks, and the stream is drained until end of
         // stream.
         FileOutputStream fos = new FileOutputStream( "postresults.tmp" );
         int loaded = 0;
         byte[] buffer = new byte[2048];
         int bytesRead = -1;
         while ( ( bytesRead = is.read( buffer ) ) != -1 )
         {
            fos.write( buffer, 0, bytesRead );
            loaded += bytesRead;
         }
         fos.flush();
         is.close();
         fos.close();
         // The file was just written, so this check fails only if it was removed in the meantime.
         file = new File( "postresults.tmp" );
         if ( file.exists() )
            return file;
         else
         {
            gameState.showMessage( "Upload Error", "No response from league server.\nUpload may or may not have been successful." );
         }
      }
      else
         gameState.showMessage( "Upload Error", "Missing results file : \n" + filename );
   }
   catch( Exception e )
   {
      // Any exception, including an unreachable URL or a server error, ends up here and leads to a
      // null return.
      gameState.showMessage( "Upload Error", "Error uploading results.\n" + e.toString() + "\nYou may need to manually upload your results." );
   }
   return null;   
}

/**
 * Builds a token from the CRC32 checksums of the current time and of 26 random letters.
 * @return
 * The two checksums joined as one string.
 */
public static String generateToken()
{
   String chars = "abcdefghijklmnopqrstuvwxyz";
   String output = Long.toString( System.currentTimeMillis() );
   String randChars = "";
   for ( int i = 0; i < 26; i++ )
   {  
      // Math.random() is below 1, so x runs from 0 to 25 and always indexes a valid letter.
      int x = (int)( Math.random() * 26 );
      randChars += String.valueOf( chars.charAt( x ) );
   }
   CRC32 c = new CRC32();
   c.update( output.getBytes() );
   output = String.valueOf( c.getValue() );
   c.reset();
   c.update( randChars.getBytes() );
   randChars = String.valueOf( c.getValue() );
   c.reset();
   c = null;
   // Each CRC32 value prints as an unsigned decimal of up to 10 digits with no separator. Token
   // length therefore varies, up to 20 digits.
   output += randChars;
   return output;
}

/**
 * Returns the index of the chosen button: 0 for "Retry" (equal to YES_OPTION), 1 for "No"
 * (NO_OPTION), or CLOSED_OPTION if the dialog is closed.
 */
public static int showRetryDialog( Pitch dialogRef, String title, String msg )
{
   String[] val = { "Retry", "No" };
   int ret = JOptionPane.showOptionDialog( dialogRef, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, val, val[0] );
   return ret;
}

/**
 * Fetches the URL and throws the body away, so only the request itself matters. Every exception is
 * swallowed, and nothing reports whether the request succeeded.
 */
public static void pingUrl( GameState gameState, String urlString )
{
   try
   {
      if ( gameState.proxyHost != null &&
            !gameState.proxyHost.equals( "" ) && 
            gameState.proxyPort != null && 
            !gameState.proxyPort.equals( "" ) )
      {
         // These are JVM-wide system properties, so once set they stay in effect for later
         // connections made anywhere in the program.
         System.getProperties().put( "proxySet", "true" );
         System.getProperties().put( "proxyHost", gameState.proxyHost );
         System.getProperties().put( "proxyPort", gameState.proxyPort );
      }        
      URL url = new URL( urlString );
      URLConnection conn = null;
      conn = url.openConnection();
      if ( gameState.proxyUser != null && !gameState.proxyUser.equals( "" ) &&
           gameState.proxyPassword != null && !gameState.proxyPassword.equals( "" ) )
      {
         String credentials = gameState.proxyUser + ":" + gameState.proxyPassword;
         credentials = Encoder.encodeProxyCredentials( credentials );
         // Proxy credentials are sent only when both user and password are non-empty. They are
         // passed as user:password through Encoder.encodeProxyCredentials.
         conn.setRequestProperty( "Proxy-Authorization", credentials );
      }
      InputStream is = conn.getInputStream();
      int loaded = 0;
      byte[] buffer = new byte[2048];
      int bytesRead = -1;
      // The body is read to the end so the request completes. The byte count is kept but not used.
      while ( ( bytesRead = is.read( buffer ) ) != -1 )
      {
         loaded += bytesRead;
      }
      is.close();
   }
   catch ( MalformedURLException mue )
   { }
   catch ( FileNotFoundException fne )
   { }
   catch ( IOException ioe )
   { }
   catch ( Exception e )
   { }   
}

/**
 * Resolves a fireball centred on p. Every standing target in the 3x3 area dodges or is hit. Each
 * hit player is knocked down and rolled for armour and injury. Casualties that may be saved by an
 * apothecary are collected separately for each side and settled afterwards.
 */
public static void castFireball( GameState gameState, int activeSide, Point p )
{
   // Cursor mode, highlights and action mode 18 are reset before any roll, so the pitch shows no
   // pending targeting while the blast resolves.
   gameState.pitch.setCursorMode( 0 );
   gameState.pitch.clearHighlights();
   gameState.setActionMode( 18 );
   
   // Collects the players hit. A capacity of 9 matches the nine squares of the area.
   Vector vec = new Vector( 9 );
   Point q = null;
   q = (Point) p.clone();
   int squareType = 0;
   int playerNumber = -1;
   int apothRoll = 0;
   HashMap otherCasualties = null;
   String oids = "";
   String ocosts = "";
   HashMap activeCasualties = null;
   String aids = "";
   String acosts = "";
   Vector activePlayersHit = null;
   Vector oplayersHit = null;
   boolean someBit = false;
   boolean activeVictims = false;
   Player p2 = null;
   int blockRoll = 0, armorRoll = 0;
   
   gameState.addMessage( "Fireball rolls:", true );
   
   // every square of the 3x3 area around the target point
   for ( int i = -1; i < 2; i++ )
   {
      for ( int j = -1; j < 2; j++ )
      {
         // q is reused for each of the nine offsets from p, for example (p.x-1, p.y-1) through
         // (p.x+1, p.y+1). Squares off the pitch are skipped.
         q.x = p.x + i;
         q.y = p.y + j;
         if ( gameState.pitch.isOnPitch( q ) )
         {
            playerNumber = gameState.pitch.playerAt( q );
            if ( playerNumber > -1 )
            {
               squareType =  gameState.pitch.playerStatus( playerNumber );
               // Players whose status is 1, 2 or 6 are never rolled for. Since status 1 is what a
               // hit player is given below, a player is not caught twice.
               if ( squareType != 1 &&
                    squareType != 2 &&
                    squareType != 6 )
               {
                  p2 = (Player) gameState.players.get( Integer.toString( playerNumber ) );
                  blockRoll = gameState.dice.roll();
                  gameState.addMessage( "TARGET: " + p2.agility + " --- ROLL: " + blockRoll, true );
                  // A roll above agility is a hit. With agility 3, a roll of 4 hits and a roll of
                  // 3 dodges.
                  if ( blockRoll > p2.agility )
                  {
                     gameState.addMessage( p2.name + " is hit by the blast.", true );
                     vec.addElement( gameState.players.get( Integer.toString( playerNumber ) ) );
                  }
                  else
                     gameState.addMessage( p2.name + " manages to dodge the blast.", true );
               }
            }
         }
      }   
   }
   
   // These reassignments repeat the declarations' initial values, so the loop below starts from
   // empty collections and strings.
   otherCasualties = new HashMap();
   oplayersHit = new Vector( 9 );
   oids = "";
   ocosts = "";
   activeCasualties = new HashMap();
   activePlayersHit = new Vector( 9 );
   aids = "";
   acosts = "";
   someBit = false;
   activeVictims = false;
   p2 = null;
   
   Enumeration en = vec.elements();
   while( en.hasMoreElements() )
   {
      p2 = (Player) en.nextElement();
      // The victim's team is used for the apothecary count. Side 2 means the away team; anything
      // else is treated as home.
      Team t = gameState.homeTeam;
      if ( gameState.pitch.sideOf( p2.id ) == 2 )
         t = gameState.awayTeam;  
      // someBit records that the player currently acting was hit. activeVictims is set only if
      // that player is also on the casting side.
      if ( gameState.pitch.activePlayer() == p2.id )
      {
         someBit = true;
         if ( gameState.pitch.sideOf( p2.id ) == activeSide )
            activeVictims = true;   
      }
      // Position 59 bypasses the normal knock-down and injury path entirely.
      if ( p2.position == 59 )
      {
         gameState.handleSpecialPlayerHit( p2 );
      }
      else
      {
         // The status is set before rolling, so the injury roll sees the player as down.
         gameState.setPlayerStatus( p2.id, 1 );
         armorRoll = gameState.rollArmorAndInjury( p2.id, 0, true );
         // A result above 7 is held back for an apothecary choice only if the team has an
         // apothecary left and the player lacks "undead". A result of 1 gets no further effect,
         // and any other result is applied at once.
         if ( armorRoll > 7 && 
              ( t.apothecaries - t.apothecariesUsed > 0 ) && !p2.skills.contains( "undead" ) )
         {
            if ( gameState.pitch.sideOf( p2.id ) == activeSide )
            {
               activeCasualties.put( p2, Integer.toString( armorRoll ) );
               activePlayersHit.add( p2 );
               if( aids.equals( "" ) )
               {
                  // Ids are sent with 100 subtracted, so player id 105 is listed as "5". Costs
                  // stay in the same comma-separated order as the ids.
                  aids = Integer.toString( p2.id - 100 );
                  acosts = casualtyCode( armorRoll );
               }
               else
               {   
                  aids += ( "," + Integer.toString( p2.id - 100 ) );
                  acosts += ( "," + casualtyCode( armorRoll ) );
               }
            }
            else
            {
               // victim is opposing player
               otherCasualties.put( p2, Integer.toString( armorRoll ) );
               oplayersHit.add( p2 );
               if( oids.equals( "" ) )
               {
                  oids = Integer.toString( p2.id - 100 );
                  ocosts = casualtyCode( armorRoll );
               }
               else
               {   
                  oids += ( "," + Integer.toString( p2.id - 100 ) );
                  ocosts += ( "," + casualtyCode( armorRoll ) );
               }
            }
         }  
         else if ( armorRoll != 1 )
            gameState.applyInjury( p2.id, armorRoll, p2 );   
      }
   }   
   // The casting side always decides locally: one dialog covers all of its held casualties, and
   // the apothecary can save at most one player.
   if ( !activePlayersHit.isEmpty() )
   {
      // wasFalse means this method did the pausing, so it unpauses only a pause it started itself.
      boolean wasFalse = false;
      if ( !gameState.pitch.isPaused() )
      {
         gameState.pitch.setPaused( true );
         wasFalse = true;
      }
      InjuryDialog iDialog = new InjuryDialog( gameState, "Multiple Injuries", activePlayersHit, acosts );
      iDialog.show();
      // The treated player is removed from the map, so only the untreated casualties are applied
      // below.
      if ( iDialog.apothecaryUsed() )
      {
         Player pc = iDialog.selectedPlayer();
         activeCasualties.remove( pc );
         gameState.addMessage( "\nApothecary used on "  + pc.name + ".", true );
         gameState.applyTreatedCasualty( pc.id, iDialog.injuryResult(), pc, true, true );
      }
      iDialog.dispose();
      if ( wasFalse )
         gameState.pitch.setPaused( false );
      
      // Each stored string is parsed back to the rolled value and applied as a full casualty.
      if ( !activeCasualties.isEmpty() )
      {
         Set set = activeCasualties.keySet();
         Iterator itr = set.iterator();
         while( itr.hasNext() ) 
         {
            p2 = (Player) itr.next();
            armorRoll = Integer.parseInt( ( String ) activeCasualties.get( p2 ) );
            gameState.applyCasualty( p2.id, armorRoll, p2, false );
         }
      }
   }
   if ( !oplayersHit.isEmpty() )
   {
      // In connection mode 0 the opponent's apothecary is chosen in a local dialog, the same way
      // as for the casting side.
      if ( gameState.connectionMode == 0 )
      {
         boolean wasFalse = false;
         if ( !gameState.pitch.isPaused() )
         {
            gameState.pitch.setPaused( true );
            wasFalse = true;
         }
         InjuryDialog iDialog = new InjuryDialog( gameState, "Multiple Injuries", oplayersHit, ocosts );
         iDialog.show();
         if ( iDialog.apothecaryUsed() )
         {
            Player pc = iDialog.selectedPlayer();
            otherCasualties.remove( pc );
            gameState.addMessage( "\nApothecary used on "  + pc.name + ".", true );
            gameState.applyTreatedCasualty( pc.id, iDialog.injuryResult(), pc, true, true );
         }
         iDialog.dispose();
         if ( wasFalse )
            gameState.pitch.setPaused( false );
         if ( !otherCasualties.isEmpty() )
         {
            Set set = otherCasualties.keySet();
            Iterator itr = set.iterator();
            while( itr.hasNext() ) 
            {
               p2 = (Player) itr.next();
               armorRoll = Integer.parseInt( ( String ) otherCasualties.get( p2 ) );
               gameState.applyCasualty( p2.id, armorRoll, p2, false );
            }
         }
      }
      else
      {
         // Otherwise the outcome is deferred: the hit flags move into gameState and are cleared
         // locally, so the active-player-down handling below is skipped here. Controls stay
         // disabled until the opponent answers.
         gameState.pendingActiveVictims = activeVictims;
         gameState.pendingActivePlayerHit = someBit;
         someBit = false;
         activeVictims = false;
         gameState.addMessage( "Waiting for opponent to use apothecary.", false );
         gameState.setControlsEnabled( false );
         // Sends the comma-separated ids and casualty codes built above, tagged with 9.
         Display.sendCasualties( oids, ocosts, 9 );
      }
   }
   
   // The caster's wizard is marked used whether or not anyone was hit. Display.markWizardUsed is
   // called only for side 1.
   if ( activeSide == 1 )
   {
      gameState.homeTeam.wizardUsed = true;
      Display.markWizardUsed( 1 );
   }
   else
   {
      gameState.awayTeam.wizardUsed = true;
   }
   
   gameState.updateDisplay();   
   // Runs only if the acting player was hit and the outcome was not deferred to the opponent.
   if ( someBit )
   {
      gameState.activeVictims = activeVictims;
      gameState.handleActivePlayerDown();
   }  
      
}
}
