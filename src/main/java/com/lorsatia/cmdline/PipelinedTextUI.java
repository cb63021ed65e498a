package com.lorsatia.cmdline;

import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.Main;
import com.lorsatia.api.XMLCombiner;
import com.lorsatia.api.XMLCombinerConfigurationException;
import com.lorsatia.api.XMLCombinerFactory;
import com.lorsatia.c_a.Environment;
import com.lorsatia.c_a.EnvironmentFactory;
import com.lorsatia.c_a.Settings;
import com.lorsatia.c_d.EntityResolverFactory;
import com.lorsatia.c_d.InputSourceFactory;
import com.lorsatia.c_d.OfflineEntityResolver;
import com.lorsatia.c_d.WordWrap;
import com.lorsatia.core.ParserInstantiationException;
import com.lorsatia.cores9api.DCPConfiguration;
import com.lorsatia.cores9api.DCPipelineProgressTextReporter;
import com.lorsatia.cores9api.DXPConfigurationS9;
import com.lorsatia.cores9api.DocumentComparator;
import com.lorsatia.cores9api.PipelineProgressTextReporter;
import com.lorsatia.cores9api.PipelinedComparatorS9;
import com.lorsatia.cores9api.PipelinedComparatorS9Exception;
import com.lorsatia.cores9api.c_a.Clock;
import com.lorsatia.cores9api.c_a.ClockFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Command Line Interface runner for Pipelined Comparator
 */
public class PipelinedTextUI {
  private static Clock clock;
  private final int MODE_NONE = 0;
  private final int MODE_COMPARE = 1;
  private final int MODE_DESCRIBE = 2;
  private final int MODE_REPORT = 3;
  private final int MODE_DEBUG = 4;
  private final int MODE_COMBINE_ON = 6;
  private final int MODE_COMBINE_OFF = 7;
  private final int MODE_HELP = 8;
  private int mode = MODE_NONE;

  private boolean verbose = false;
  private boolean showProgress = false;
  private boolean reportProgressFull = false;
  private int iterations = 1;

  private Settings settings;
  private Environment xmlReaderFactory;
  private OfflineEntityResolver entityResolver;

  private Map<String, DXPConfigurationS9> dxpConfigs = new HashMap<String, DXPConfigurationS9>();
  private Map<String, DCPConfiguration> dcpConfigs = new HashMap<String, DCPConfiguration>();

  private DXPConfigurationS9 dxpConfig = null;
  private DCPConfiguration dcpConfig = null;
  private Map<String, Boolean> booleanParams = new HashMap<String, Boolean>();
  private Map<String, String> stringParams = new HashMap<String, String>();

  private Map<String, Boolean> booleanOverrides = new HashMap<String, Boolean>();
  private Map<String, String> stringOverrides = new HashMap<String, String>();

  private String inputA = null;
  private String inputB = null;
  private String outputFile = null;

  private boolean hasXmlCombiner = checkXmlCombiner();

  private static final String[] messages;

  static {
    String[] temp = new String[88];
    int count = 0;
    String data = "«\216%\032ß\212Äß\2008]Ì\202Ö\221\2259\032Í\200\223\234\216'WØ\201×ß\035\223\2168IØ\233Ú\236Ì:SÉ\212ß\226\217/I\227\237Á\220\221/HÍ\206Ö\214\011¯\210:_Õ\206Ý\232Á\004Ñ\205)J\010\233\2049YË\206Ñ\232\012ß\221#JÜ\203Ú\221\204j\002ÒÌ5ßÁj\032\231Ïã\215\210$N\231\233Û\232Á\000[Ï\216\237ß\2223IÍ\212Þß\200$^\231·þ³Á:HÖ\214Ö\214\222%H\231\206Ýß\2249_>ßÁj\032\231Ïã\215\210$N\231\233Û\232Á)VØ\234Àß\221+NÑÏÒ\221\205jMÑ\212Á\232Á>RÜÏë²­jYÕ\216À\214\2049\032Ú\200Þ\232Á,HÖ\202\032¶\206$UË\206Ý\230Á/BÍ\235Òß\2008]Ì\202Ö\221\2259\000\231\004ßÏd\024\003»¹\032\"ß\217%N\231\203Ü\236\205/^\231\215Êß\225\"_\231\234Ê\214\225/W\231\203Ü\236\205/H\203Ï\031ßÁ [Ï\216\223Ò\213+H\231\203Ü\215\222+NÐ\216\235\225\2008\032\010\212\222/H\227\213Ú\215 \234\216'XÐ\201ÖÒ\202\"[×\210Ö\214Áv{\207Ï\217½ßj\006Ö\232Ç\217\224>\004,\234\216'JØ\235Öß\217/_Ý\234\223Ã\221#JÜ\203Ú\221\204gSÝÑ\223Ã t\032\205­\215ßÝ%OÍ\237Æ\213ß\007\234\216'JØ\235Ö!ß\217%N\231\203Ü\236\205/^\231\215Êß\225\"_\231\214ß\236\2229\032Õ\200Ò\233\2048\000\231\023¼\216'JØ\235Ú\214\216$\032ß\216Ú\223\204.\000\231\036\233\2049YË\206Ñ\232Á$_Ü\213Àß\200j\006É\206Ã\232\215#TÜÂÚ\233ß\006¹\210&_\203Ï\020¹\210&_\231\201Ü\213Á,UÌ\201×ÅÁ$«\211/\032ý·ãß\221#JÜ\203Ú\221\204jYÖ\232ß\233Á$UÍÏÑ\232Á9_ÍÏÆ\217\002ÅÁ\005«\210'_Ý#\223\2168IØ\233Ú\236Ì+^Ý\200ÝÒ\221#JÜ\203Ú\221\2049\024É\235Ü\217\2048NÐ\212À\007³\216+^Ü\213\223\021ª\217!TÖ\230Ýß\202%WÔ\216Ý\233Ûj\015ß\2009\032É\206Ã\232\215#TÜÏ\025¼\200$TÖ\233\223\223\216+^\231«ë¯Á,SÕ\212\223\026\233\2049YË\206Ñ\232ÁvJÐ\237Ö\223\210$_\224\206×Á\017\234\216'XÐ\201ÖÒ\202\"[×\210Ö\214\024¶\217:OÍÏÕ\226\215/\032×\200Çß\207%O×\213\006ª\222+]ÜÕ\004ßÜw\007\031\223\2168IØ\233Ú\236Ág\032á¢ÿß\202%WÉ\216Á\226\222%T\022±\216jJÐ\237Ö\223\210$_ÊÏÕ\220\224$^)Ú\205jNÐ\202Ö\233Á8O×\234\211ß\214/[×Ï\226ÑÐ,\032Ô\234\237ß\222.\032\234Á\202\231Á'I\234\201\025¼\200$TÖ\233\223\223\216+^\231«ð¯Á,SÕ\212\223\003»¢\032\020\223\2168IØ\233Ú\236Ï<_Ë\215Ü\214\204\023ØÁ#I\231\201Ü\213Á$[Ô\212\216\211\200&OÜ\026ßÁj\032\231Ïã\215\210$N\231\233Û\226\222jOÊ\216Ô\232$«\211/\032ý¬ãß\221#JÜ\203Ú\221\204jYÖ\232ß\233Á$UÍÏÑ\232Á9_ÍÏÆ\2177\234\216'JØ\235ÖßÝ:SÉ\212ß\226\217/\027Ð\213\215ßÝ\013\004\231ÓñÁÁvUÌ\233Ã\212\225t\032â\201Ò\222\204wLØ\203Æ\232Ád\024\227²WßÁj\032\231Ïç\227\204j^Ü\203Ç\236Á%\\\231®\223\236\217.\032ûÏÚ\214Á=HÐ\233Ç\232\217jNÖÏ\217\220\224>JÌ\233\215ÄÁ$[Ô\212\216\211\200&OÜÏÀ\232\2259\032ØÏÃ\226\221/VÐ\201Öß\221+HØ\202Ö\213\2048\014¬\225+YÒÏÇ\215\200)_\203\006×\217%TÜÆ\004Ò\205/L\025ß\216<_Ë\235Ú\233\210$]\231\237Ú\217\204&S×\212\223\023ª\217!TÖ\230Ýß\221+HØ\202Ö\213\2048\032\236\005\233\204(OÞ\031¶\206$UË\206Ý\230Á+HÞ\232Þ\232\217>I\231\216Õ\213\2048\032\011\212\222/H\227\207Ü\222\204,ßÁ [Ï\216\223\234\216'\024Õ\200Á\214\200>SØÁÐ\222\205&S×\212\235¯\210:_Õ\206Ý\232\205\036_Á\233æ¶Á\012ßÉ9QÐ\237Ã\232\205c&«\211/\032Ú\200Þ\235\210$_\231\214Ü\222\214+TÝ\234\223\236\223/\032×\200Çß\200<[Ð\203Ò\235\215/\021\223\2168IØ\233Ú\236Ï:HÖ\210Á\232\2229\035¯\210:_Õ\206Ý\232Á8_Ê\200Æ\215\202/\032×\200Çß\207%O×\213\211ß#ß\217%N\231\203Ü\236\205/^\231\215Êß\225\"_\231\214Ü\221\225/BÍÏß\220\200._ËÕ\223\027¶\217>_Ë\201Ò\223Á/HË\200ÁÅÁ$U\231\202Ü\233\204\007ÒÌ._Û\232Ô\015»\2049YË\206Ã\213\210%T\203Ï\036¼\200$TÖ\233\223\215\204+^\231\233Û\232Á:SÉ\212ß\226\217/\032Õ\206À\213\222\035\234\216'XÐ\201ÖÒ\207?VÕÏ\217¾ßj\006ûÑ\223Ã\216?NÉ\232ÇÁ «\211/\032Ú\200Þ\235\210$_ËÏÁ\232\207?IÜ\213\223\226\2259\032ß\212Ò\213\2248_\011©\2048IÐ\200ÝÅÁ\016»¢\032\032É\206Ã\232\215#TÜ\234\211\004ÂÜw\032\011¯\210:_Õ\206Ý\232Á\013¶Î\005\032Ü\235Á\220\223p\032\022Ú\222jHÌ\201\223Ú\205p\032\234\213\223\222\222oT\026\223\2168IØ\233Ú\236Ï:HÖ\210Á\232\2229\024ß\232ß\223\023\223\2168IØ\233Ú\236Ï#NÜ\235Ò\213\210%TÊ\007¨\2008W\224\232Ã";
    int len = data.length();
    char chunkLength = '\u001d';
    int x = -1;
    int seed = 51;
    boolean secondBlock = false;
    // two encoded blocks, each a sequence of length-prefixed chunks
    while (true) {
      x++;
      temp[count++] = decrypt(seed, toChars(data.substring(x, x + chunkLength)));
      if ((x += chunkLength) < len) {
        chunkLength = data.charAt(x);
        continue;
      }
      if (secondBlock)
        break;
      data = "¡¨\026yç·\003âãV\025\206£\015xú´ñó½\017fð¯ö½¨F\177ñù¿\013\203¬\024wø¦ë¶¿F1\002þà\016\227\22566åªï¶¡\017xð°¥\017ôí\000yçãïº½\003zü­úó\014°¢\013tü­úþ«\023zù\014µ¸\012z¸ ð½¹\003ná!\220¢\026oçªø»¹Fbý¦¿¿¢\024eô·ö²í\002sã¦ó¼½\003dæ\004»¨\012f\014\220¬\010xú·¿¿¢\007rµ";
      len = data.length();
      chunkLength = '\u0006';
      x = -1;
      seed = 31;
      secondBlock = true;
    }
    messages = temp;
    clock = ClockFactory.getClock();
  }

  public PipelinedTextUI(String[] args) {
    settings = new Settings();
    settings.loadSystemProperties();
    xmlReaderFactory = EnvironmentFactory.getEnvironment();
    entityResolver = EntityResolverFactory.getEntityResolver();

    verbose = settings.getBoolean(messages[41]);
    showProgress = settings.getBoolean(messages[58]);
    reportProgressFull = settings.getBoolean(messages[73]);
    iterations = Integer.parseInt(settings.getProperty(messages[74], "1"));

    printHeader();
    loadConfigurations();
    parseArgs(args);
    switch (mode) {
      case MODE_COMPARE:
        if (dxpConfig != null) {
          compareDxp(inputA, inputB, outputFile, iterations);
        } else {
          compareDcp(inputA, inputB, outputFile, iterations);
        }
        break;
      case MODE_DESCRIBE:
        printConfigDetails();
        break;
      case MODE_COMBINE_ON:
        combine(inputA, inputB, outputFile, true);
        break;
      case MODE_COMBINE_OFF:
        combine(inputA, inputB, outputFile, false);
        break;
      case MODE_HELP:
        printSummary();
        System.out.println();
        break;
      case MODE_REPORT:
        new Main().report();
        break;
      case MODE_DEBUG:
        new Main().debug();
        break;
      default:
        throw new InternalError(messages[61]);
    }
  }

  private void loadConfigurations() {
    String[] propFiles = new String[] { messages[1], messages[26] };

    Set<String> configFiles = new TreeSet<String>();
    try {
      for (String propFile : propFiles) {
        Enumeration<URL> enumeration;
        enumeration = Thread.currentThread().getContextClassLoader().getResources(propFile);
        while (enumeration.hasMoreElements()) {
          InputStream inputStream = enumeration.nextElement().openStream();
          if (inputStream != null) {
            Properties props = new Properties();
            props.load(inputStream);
            inputStream.close();
            for (Object value : props.values()) {
              String configFileName = value.toString();
              configFiles.add(configFileName);
            }
          }
        }

        enumeration = getClass().getClassLoader().getResources("" + propFile);
        while (enumeration.hasMoreElements()) {
          InputStream inputStream = enumeration.nextElement().openStream();
          if (inputStream != null) {
            Properties props = new Properties();
            props.load(inputStream);
            inputStream.close();
            for (Object value : props.values()) {
              String configFileName = value.toString();
              configFiles.add(configFileName);
            }
          }
        }
      }
    } catch (IOException e) {
      System.out.println(messages[64]);
    }
    Iterator<String> i = configFiles.iterator();
    while (i.hasNext()) {
      String name = i.next();
      InputStream is = null;
      InputSource is2 = null;
      try {
        is = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        if (is != null) {
          is2 = new InputSource(is);
          is2.setSystemId(Thread.currentThread().getContextClassLoader().getResource(name).toString());
        }
      } catch (Exception e) {
        System.out.println(messages[70] + name + messages[60] + e);
      }
      if (is == null) {
        try {
          is = getClass().getResourceAsStream("" + name);
          if (is != null) {
            is2 = new InputSource(is);
            is2.setSystemId(getClass().getResource("" + name).toString());
          }
        } catch (Exception e) {
          System.out.println(messages[2] + name + messages[18] + e);
        }
      }
      if (is == null) {
        try {
          is = ClassLoader.getSystemResourceAsStream(name);
          if (is != null) {
            is2 = new InputSource(is);
            is2.setSystemId(ClassLoader.getSystemResource(name).toString());
          }
        } catch (Exception e) {
          System.out.println(messages[70] + name + messages[12] + e);
        }
      }
      if (is2 == null) {
        if (verbose) {
          System.out.println(messages[59] + name + "");
        }
        continue;
      }
      String systemId = is2.getSystemId();
      boolean isDcp = systemId.contains(messages[3]);
      String kind = isDcp ? messages[40] : messages[11];
      try {
        if (!isDcp) {
          DXPConfigurationS9 newDXPConfig = new DXPConfigurationS9(is2, null, true);
          if (newDXPConfig.isCorePipeline()) {
            String configId = newDXPConfig.getId();
            dxpConfigs.put(configId, newDXPConfig);
            if (verbose) {
              System.out.println(messages[27] + is2.getSystemId() + messages[29] + configId + "");
            }
          }
        } else {
          DCPConfiguration newDCPConfig = new DCPConfiguration(is2, null, true);
          String configId = newDCPConfig.getId();
          dcpConfigs.put(configId, newDCPConfig);
          if (verbose) {
            System.out.println(messages[27] + is2.getSystemId() + messages[29] + configId + "");
          }
        }
      } catch (Exception e) {
        System.err.println(messages[87] + kind + messages[5] + name + messages[24] + e + messages[56]);
      }
    }

    List<File> files = new ArrayList<File>();
    File fCodeLocation = null;
    try {
      URL codeLocURL = getClass().getProtectionDomain().getCodeSource().getLocation();
      URI codeLocURI = new URI(codeLocURL.getPath());
      fCodeLocation = new File(codeLocURI.getPath());
    } catch (SecurityException e) {
      fCodeLocation = null;
    } catch (URISyntaxException e) {
      fCodeLocation = null;
    } catch (NullPointerException e) {
      fCodeLocation = null;
    }
    if (fCodeLocation != null) {
      files.add(fCodeLocation.getParentFile());
      String codeLocParent = fCodeLocation.getParentFile().getPath().toString();
      if (codeLocParent.equals(settings.getProperty(messages[14]))) {
        if (!codeLocParent.equals(settings.getProperty(messages[54]))) files.add(new File(settings.getProperty(messages[54])));
      } else if (codeLocParent.equals(settings.getProperty(messages[54]))) {
        if (!codeLocParent.equals(settings.getProperty(messages[14]))) files.add(new File(settings.getProperty(messages[14])));
      } else {
        if (settings.getProperty(messages[14]).toString().equals(settings.getProperty(messages[54]))) {
          files.add(new File(settings.getProperty(messages[14])));
        } else {
          files.add(new File(settings.getProperty(messages[14])));
          files.add(new File(settings.getProperty(messages[54])));
        }
      }
    }

    for (File file : files) {
      if (file.isDirectory()) {
        loadDxpFiles(file.listFiles(new DxpFileFilter()));
        loadDcpFiles(file.listFiles(new DcpFileFilter()));
      }
    }

    int numDxps = dxpConfigs.size();
    if (numDxps == 0 && dcpConfigs.size() == 0) {
      System.err.println(messages[37]);
      System.exit(1);
    }
  }

  private void loadDxpFiles(File[] files) {
    for (File file : files) {
      try {
        InputSource fileInputSource = InputSourceFactory.newInputSource(file);
        DXPConfigurationS9 newDXPConfig = new DXPConfigurationS9(fileInputSource, null, true);
        if (newDXPConfig.isCorePipeline()) {
          String configId = newDXPConfig.getId();
          boolean override = dxpConfigs.containsKey(configId);
          dxpConfigs.put(configId, newDXPConfig);
          if (verbose)
            System.out.println(messages[27] + file.getAbsolutePath() + (override ? messages[50] : messages[29]) + configId + "");
        }
      } catch (Exception e) {
        System.err.println(messages[30] + file.getPath() + messages[24] + e + messages[56]);
      }

    }
  }

  private void loadDcpFiles(File[] files) {
    for (File file : files) {
      try {
        InputSource fileInputSource = InputSourceFactory.newInputSource(file);
        DCPConfiguration newDCPConfig = new DCPConfiguration(fileInputSource);
        String configId = newDCPConfig.getId();
        boolean override = dcpConfigs.containsKey(configId);
        dcpConfigs.put(configId, newDCPConfig);
        if (verbose)
          System.out.println(messages[27] + file.getAbsolutePath() + (override ? messages[50] : messages[29]) + configId + "");
      } catch (Exception e) {
        System.err.println(messages[39] + file.getPath() + messages[24] + e + messages[56]);
      }

    }
  }

  private void loadParameters() {
    if (dxpConfig != null) {
      booleanParams = dxpConfig.getBooleanParameters();
      stringParams = dxpConfig.getStringParameters();
    } else {
      booleanParams = dcpConfig.getBooleanParameters();
      stringParams = dcpConfig.getStringParameters();
    }
  }

  private void parseArgs(String[] args) {
    mode = MODE_NONE;
    if (args.length == 0) {
      mode = MODE_HELP;
      return;
    }
    String command = args[0].toLowerCase();
    if (command.equals(messages[17])) {
      mode = MODE_COMPARE;
    } else if (command.equals(messages[83])) {
      mode = MODE_COMBINE_ON;
    } else if (command.equals(messages[32])) {
      mode = MODE_COMBINE_OFF;
    } else if (command.equals(messages[4])) {
      mode = MODE_DESCRIBE;
    } else if (command.equals(messages[86])) {
      mode = MODE_HELP;
    } else if (command.equals(messages[76])) {
      mode = MODE_REPORT;
    } else if (command.equals(messages[62]) || command.equals(messages[52])) {
      mode = MODE_DEBUG;
    }

    // check for unwarranted arguments
    if (mode == MODE_HELP || mode == MODE_REPORT || mode == MODE_DEBUG) {
      if (args.length > 1) {
        System.err.println(messages[9] + command + "");
      }
      return;

    }
    // deal with modes for which a config name needs to be supplied
    else if (mode == MODE_DESCRIBE) {
      if (args.length < 2) {
        System.err.println(messages[20]);
        printSummary();
        System.exit(1);
        return;
      }
      if (args.length > 2) {
        System.err.println(messages[53] + args[1] + "");
      }
      String configId = args[1];
      loadConfigurationFor(configId);

    } else if (mode == MODE_COMBINE_ON || mode == MODE_COMBINE_OFF) {
      if (!hasXmlCombiner) {
        System.err.println(messages[57]);
        System.exit(1);
      }

      if (args.length < 4) {
        System.err.println(messages[0] + command + "");
        printSummary();
        System.exit(1);
        return;
      }
      if (args.length > 4) {
        System.err.println(messages[9] + command + " " + args[1] + " " + args[2] + " " + args[3] + messages[10]);
      }
      inputA = args[1];
      inputB = args[2];
      outputFile = args[3];
    } else if (mode == MODE_COMPARE) {
      if (args.length < 5) {
        System.err.println(messages[16]);
        printSummary();
        System.exit(1);
        return;
      }
      String configId = args[1];
      loadConfigurationFor(configId);
      inputA = args[2];
      inputB = args[3];
      outputFile = args[4];

      if (args.length <= 5)
        return;
      loadParameters();
      boolean failed = false;
      for (int i = 5; i < args.length; i++) {
        String[] kv = args[i].split("=", 2);
        if (kv.length != 2) {
          System.err.println(messages[79] + kv[0] + messages[42]);
          failed = true;
          continue;
        }
        if (booleanParams.containsKey(kv[0])) {
          booleanOverrides.put(kv[0], new Boolean(kv[1]));
        } else if (stringParams.containsKey(kv[0])) {
          stringOverrides.put(kv[0], kv[1]);
        } else {
          String config = dxpConfig == null ? dcpConfig.toString() : dxpConfig.toString();
          System.err.println(messages[51] + kv[0] + messages[82] + config + "");
          failed = true;
        }
      }
      if (failed) {
        System.exit(1);
      }

    } else {
      System.err.println(messages[28] + command + "");
      printSummary();
      System.exit(1);
    }
  }

  private void loadConfigurationFor(String configId) {
    if (dxpConfigs.containsKey(configId)) {
      dxpConfig = dxpConfigs.get(configId);
    } else if (dcpConfigs.containsKey(configId)) {
      dcpConfig = dcpConfigs.get(configId);
    } else {
      System.err.println(messages[78] + configId + "");
      System.exit(1);
    }
  }

  private void printConfigDetails() {
    loadParameters();
    String configId, filename, shortDescription, fullDescription, paramDesc;
    if (dxpConfig != null) {
      configId = dxpConfig.getId();
      filename = dxpConfig.getSystemId();
      shortDescription = dxpConfig.getDescription();
      fullDescription = WordWrap.wrap(dxpConfig.getFullDescription(), 78, 2);
      paramDesc = dxpConfig.getFormattedParametersDescription(78, 2);
    } else {
      configId = dcpConfig.getId();
      filename = dcpConfig.getSystemId();
      shortDescription = dcpConfig.getDescription();
      fullDescription = WordWrap.wrap(dcpConfig.getFullDescription(), 78, 2);
      paramDesc = dcpConfig.getFormattedParametersDescription(78, 2);
    }

    System.out.println();
    System.out.println(messages[69] + configId + messages[35]);
    System.out.println(messages[21] + filename + "\n");
    System.out.println(messages[63] + shortDescription + "\n");
    if (!fullDescription.trim().equals(""))
      System.out.println(fullDescription);
    System.out.println(paramDesc);
  }

  private void compareDxp(String a, String b, String outputFile, int numIterations) {
    PipelinedComparatorS9 compareP = null;
    int warmUp = numIterations / 2;
    long[] results = new long[numIterations + warmUp];

    try {
      compareP = dxpConfig.generate(booleanOverrides, stringOverrides);
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println(messages[23]);
      System.exit(1);
    }
    if (showProgress) {
      compareP.addProgressListener(new PipelineProgressTextReporter(true, reportProgressFull));
    }

    try {
      for (int i = 0; i < numIterations + warmUp; i++) {
        long startTime = clock.nanoTime();

        compareP.compare(new File(a), new File(b), new File(outputFile));
        long endTime = clock.nanoTime();
        long delta = (endTime - startTime) / 1000000;
        results[i] = delta;
        if (numIterations > 1) {
          System.out.format(messages[72], i < warmUp ? messages[75] : messages[25], i + 1, results[i]);
        }
      }
      reportTimings(results, numIterations, warmUp);
    } catch (PipelinedComparatorS9Exception e) {
      System.err.println(messages[19] + e.getLocalizedMessage());
      System.err.println();
      System.err.println(messages[47]);
      System.err.println();
      e.printStackTrace(System.err);
      System.exit(1);
    } catch (FileNotFoundException e) {
      System.err.println(messages[22] + e.getMessage());
      System.exit(1);
    } catch (IOException e) {
      System.err.println(messages[71] + e.getMessage());
      System.exit(1);
    }
  }

  private void compareDcp(String a, String b, String outputFile, int numIterations) {
    DocumentComparator compareP = null;
    int warmUp = numIterations / 2;
    long[] results = new long[numIterations + warmUp];

    try {
      dcpConfig.generate(booleanOverrides, stringOverrides);
      compareP = dcpConfig.getDocumentComparator();
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println(messages[44]);
      System.exit(1);
    }
    if (showProgress) {
      compareP.addProgressListener(new DCPipelineProgressTextReporter(true, reportProgressFull));
    }

    try {
      for (int i = 0; i < numIterations + warmUp; i++) {
        long startTime = clock.nanoTime();

        compareP.compare(new File(a), new File(b), new File(outputFile));
        long endTime = clock.nanoTime();
        long delta = (endTime - startTime) / 1000000;
        results[i] = delta;

        if (numIterations > 1) {
          System.out.format(messages[72], i < warmUp ? messages[75] : messages[25], i + 1, results[i]);
        }
      }
      reportTimings(results, numIterations, warmUp);
    } catch (PipelinedComparatorS9Exception e) {
      System.err.println(messages[19] + e.getLocalizedMessage());
      System.err.println();
      System.err.println(messages[47]);
      System.err.println();
      e.printStackTrace(System.err);
      System.exit(1);
    } catch (FileNotFoundException e) {
      System.err.println(messages[22] + e.getMessage());
      System.exit(1);
    } catch (IOException e) {
      System.err.println(messages[71] + e.getMessage());
      System.exit(1);
    }
  }

  private void reportTimings(long[] results, int numIterations, int warmUp) {
    if (numIterations > 1) {
      float mean = 0;
      float sd = 0;
      for (int i = warmUp; i < numIterations + warmUp; i++) {
        mean += results[i];
      }
      mean = mean / (numIterations);
      for (int i = warmUp; i < numIterations + warmUp; i++) {
        sd += Math.pow(results[i] - mean, 2);
      }
      sd = (float) Math.sqrt(sd / (numIterations - 1));
      System.out.format(messages[38], numIterations, mean, sd);
    }
  }

  private void combine(String a, String b, String outputFile, boolean featureValue) {
    try {
      InputSource sourcefile1 = InputSourceFactory.newInputSource(new File(a));
      InputSource sourcefile2 = InputSourceFactory.newInputSource(new File(b));

      XMLReader parser1 = xmlReaderFactory.newXMLReader();
      XMLReader parser2 = xmlReaderFactory.newXMLReader();

      parser1.setEntityResolver(entityResolver);
      parser2.setEntityResolver(entityResolver);

      SAXSource saxsource1 = new SAXSource(parser1, sourcefile1);
      SAXSource saxsource2 = new SAXSource(parser2, sourcefile2);
      StreamResult result = new StreamResult(outputFile);

      XMLCombiner xmlCombiner = XMLCombinerFactory.newInstance().newXMLCombiner();
      xmlCombiner.setFeature(messages[84], featureValue);
      xmlCombiner.combine(saxsource1, saxsource2, result);
    } catch (FileNotFoundException e) {
      throw new Error(messages[33], e);
    } catch (XMLCombinerConfigurationException e) {
      throw new Error(messages[66], e);
    } catch (LorsaTiaProcessingException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    } catch (ParserInstantiationException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  private boolean checkXmlCombiner() {
    try {
      XMLCombinerFactory.newInstance().newXMLCombiner();
      return true;
    } catch (Throwable t) {
      return false;
    }
  }

  public static void main(String[] args) throws Exception {
    new PipelinedTextUI(args);
    System.exit(0);
  }

  private void printSummary() {
    Environment environment = EnvironmentFactory.getEnvironment();
    String ic = environment.isRunningFromJar() ? messages[13] : messages[55];

    System.out.println(messages[34]);
    System.out.println(ic + messages[45]);
    System.out.println(ic + messages[31]);
    System.out.println(messages[46]);
    System.out.println();
    System.out.println(messages[81]);
    System.out.println(DXPConfigurationS9.getFormattedPipelineSummaryTable(dxpConfigs.values(), 76, 4));
    System.out.println(messages[68]);
    if (dcpConfigs.size() == 0) {
      System.out.println(messages[48]);
    } else {
      System.out.println(DCPConfiguration.getFormattedPipelineSummaryTable(dcpConfigs.values(), 76, 4));
    }
    System.out.println();
    if (hasXmlCombiner) {
      System.out.println(ic + messages[65]);
      System.out.println(ic + messages[15]);
      System.out.println();
    }
    System.out.println(ic + messages[86]);
    System.out.println(messages[43]);
    System.out.println(ic + messages[76]);
    System.out.println(messages[7]);
    if (!environment.hasSecurityManager()) {
      System.out.println(ic + messages[52]);
      System.out.println(messages[8]);
    }
  }

  private void printHeader() {
    System.out.println(messages[36]);
    System.out.println(messages[85]);
    String versionString = messages[77] + ("".equals("") ? "" : messages[49]);
    System.out.println(messages[67] + versionString);
    System.out.println();
  }

  private static char[] toChars(String name) {
    char[] chars = name.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) ((int) chars[0] ^ 0x80);
    return chars;
  }

  private static String decrypt(int seed, char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char c = chars[i];
      int rnd1;
      switch (i % 7) {
        case 0:
          rnd1 = 204;
          break;
        case 1:
          rnd1 = 210;
          break;
        case 2:
          rnd1 = 121;
          break;
        case 3:
          rnd1 = 9;
          break;
        case 4:
          rnd1 = 138;
          break;
        case 5:
          rnd1 = 220;
          break;
        default:
          rnd1 = 128;
          break;
      }
      chars[i] = (char) (c ^ (seed ^ rnd1));
    }
    return new String(chars).intern();
  }

  /** Accepts .dxp pipeline files */
  private static class DxpFileFilter implements FileFilter {
    public boolean accept(File file) {
      return file.getName().endsWith(".dxp");
    }
  }

  /** Accepts .dcp pipeline files */
  private static class DcpFileFilter implements FileFilter {
    public boolean accept(File file) {
      return file.getName().endsWith(messages[3]);
    }
  }

}
