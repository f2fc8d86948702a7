import javax.microedition.midlet.MIDlet;

public class nazcahero1 extends MIDlet implements GameConstants, ItemTables {

    class DataBlock {
        byte data[] = new byte[20];
        int count;
        int index;
    }

    class Cell {
        int y, x;
        int z;
    }

    byte phaseA;
    byte lineCount;
    byte bonusCount2;
    String message;
    String aboutLines[] = new String[20];
    byte dialogIndex;
    byte lastKey;
    byte actionType;
    byte difficulty;
    int coins;
    byte difficulty2;
    byte animState;
    byte kindIdx;
    Player player;
    byte stageId;
    byte bonusCount;
    int frameCount;
    int lastFrame;

    // Fills the dialogue lines for the given dialogue id and the current story state.
    void loadDialogue(int dialogueId) {
        String lines[] = new String[20];
        aboutLines = new String[20];

        phaseA = 0;
        bonusCount2 = 0;

        switch (dialogueId) {
        case 3:
            switch (stageId) {
            case 10:

                aboutLines[0] = "\u4f60\u5c31\u662f\u90a3\u4e2a\u6076\u9738\uff0c\u559c\u9e4a\u5e2e\u7684\u5934\u5934\u6210\u5e7f\u6d69\uff1f";
                aboutLines[1] = "\u4f60\u7b97\u54ea\u6839\u8471\uff1f,\u6562\u8fd9\u4e48\u653e\u8086.";
                aboutLines[2] = "\u73b0\u5728\u56de\u5934\u8fd8\u6765\u5f97\u53ca!";
                aboutLines[3] = "\u4ec0\u4e48?\u8c61\u6211\u8fd9\u6837\u5584\u826f\u7684\u4eba\u80fd\u505a\u51fa\u4ec0\u4e48\u574f\u4e8b?";
                aboutLines[4] = "\u8fd8\u60f3\u72e1\u8fa9!\u542c\u8bf4\u4f60\u63b3\u4e86\u5f88\u591a\u5973\u5b69!!";
                aboutLines[5] = "\u5f00\u4ec0\u4e48\u73a9\u7b11  \u54c8\u54c8.. \u8981\u662f\u8bf4\u505a\u4e0d\u5230\u5462?";
                aboutLines[6] = "\u662f\u5417\uff1f\u770b\u6765\u4e0d\u7ed9\u4f60\u70b9\u6559\u8bad\u662f\u4e0d\u884c\u4e86..";
                aboutLines[7] = "\u54c8\u54c8...\u6709\u610f\u601d.. \u90a3\u5c31\u770b\u4f60\u6709\u591a\u5927\u672c\u4e8b\u5427!";
                aboutLines[8] = "\u90a3\u6211\u5c31\u8ba9\u4f60\u6e05\u9192\u70b9!!!\u5440...";
                lineCount = 9;
                dialogIndex = difficulty;
                return;

            case 11:
                aboutLines[0] = "\u542c\u8bf4\u4f60\u88ab\u8001\u5927\u4fee\u7406\u4e86\uff1f\uff01\uff01...\u54c8\u54c8\u54c8";
                aboutLines[1] = "\u7ed9\u6211\u95ed\u5634\uff01\u6211\u53ea\u8fc7\u662f\u60f3\u665a\u70b9\u6559\u8bad\u4ed6\u7f62\u4e86";
                aboutLines[2] = "\u547c\u547c...\u8bf4\u662f\u5012\u633a\u4f1a\u8bf4\u7684.";
                aboutLines[3] = "\u770b\u6211\u600e\u4e48\u6536\u62fe\u4f60! \u6c5f\u6210\u654f!";
                aboutLines[4] = "\u4e0d\u77e5\u6b7b\u6d3b\u7684\u5bb6\u4f19,\u90a3\u5c31\u6765\u5427!!";
                lineCount = 5;
                dialogIndex = 3;
                return;

            case 12:
                if (difficulty2 != 19) {
                    aboutLines[0] = "\u8fd9\u662f\u8c01\u5440\uff1f";
                    aboutLines[1] = "\u4f60\u4e5f\u662f\u559c\u9e4a\u5e2e\u7684\u4eba?\u4ec1\u97e9\u5f6c...";
                    aboutLines[2] = "\u54c8!\u539f\u6765\u662f\u4f60\u5440!\u542c\u8bf4\u6700\u8fd1\u4f60\u633a\u7316\u72c2\u7684,\u8fd8\u5355\u6311\u4e86\u6211\u4eec\u8001\u5927? \u54c8\u54c8\u54c8..\u770b\u770b\u4f60\u6709\u591a\u5927\u672c\u4e8b?...";
                    aboutLines[3] = "\u6765\u5427!! .....";
                    aboutLines[4] = "\u54e6\u54e6\u54e6~\u6162\u7740...\u6211\u63d0\u4e2a\u5efa\u8bae...\u4f60\u8981\u662f\u80fd\u5f04\u5230\u9ec4\u91d1\u5957\u88c5(\u5fbd\u7ae0,\u6212\u6307,\u8170\u5e26)\u7684\u8bdd\uff0c\u6211\u5c31\u4ea4\u51fa\u8fd9\u91cc.\u5176\u5b9e\u6211\u5bf9\u559c\u9e4a\u5e2e\u4e5f\u6ca1\u4ec0\u4e48\u5174\u8da3~\u53ea\u4e0d\u8fc7\u60f3\u8981\u9ec4\u91d13\u603b\u5957\u7f62\u4e86.";
                    aboutLines[5] = "\u662f\u5417?\u90a3\u5c31\u7528\u94b1\u4e70\u4e00\u4e2a\u5982\u4f55...?_?";
                    lineCount = 6;
                    dialogIndex = 3;
                } else {
                    aboutLines[0] = "\u662f\u9ec4\u91d1\u5957\u88c5\u2026";
                    aboutLines[1] = "\u5662~\u4eb2\u7231\u7684~";
                    aboutLines[2] = "\u662f\u5495\u565c\u5417\uff1f-.-;";
                    aboutLines[3] = "\u54e6\u54e6.. \u4eb2\u7231\u7684\uff01\u90a3\u5c31\u4e0b\u6b21\u518d\u89c1\u4e86!";
                    aboutLines[4] = "\u4e0b\u4e00\u4e2a\u5c31\u662f\u654f\u54f2\u90a3\u5c0f\u5b50.";
                    lineCount = 5;
                    dialogIndex = difficulty;
                }
                return;

            case 13:
                aboutLines[0] = "\u5466\u547c~ \u5434\u654f\u54f2..";
                aboutLines[1] = "\u6211\u8ddf\u4f60\u5f88\u719f\u5417?";
                aboutLines[2] = "\u6211\u5c31\u662f\u5355\u6311\u8001\u5927\u7684\u4eba!";
                aboutLines[3] = "\u5662~..\u542c\u8bf4\u88ab\u8001\u5927\u6241\u5f97\u5f88\u60e8..?\u54c8\u54c8\u54c8";
                aboutLines[4] = "\u600e\u4e48\u8fde\u4ed6\u4eec\u90fd\u77e5\u9053\u4e86\uff01;;?_?;;\u4f60\u4e5f\u53ea\u4e0d\u8fc7\u662f\u6210\u5e7f\u6d69\u7684\u4e00\u6761\u72d7\u7f62\u4e86!";
                aboutLines[5] = "\u81ed\u5c0f\u5b50\uff01\u600e\u4e48\u5e9f\u8bdd\u90a3\u4e48\u591a! \u6765\u5427!!!!";
                lineCount = 6;
                dialogIndex = difficulty;
                return;

            case 14:
                aboutLines[0] = "\u6765\u4e86\uff1f..\u6b63\u7b49\u7740\u4f60\u5462..\u4f60\u5c31\u662f\u6311\u8845\u654f\u54f2\u7684\u90a3\u5c0f\u5b50\u5427.";
                aboutLines[1] = "\u90a3\u53c8\u600e\u6837\uff1f\u4f60\u4e5f\u8d81\u65e9\u9000\u51fa\u5427.";
                aboutLines[2] = "\u547c,\u5c0f\u5b50!\u4f60\u5728\u5f00\u73a9\u7b11?.\u4e0d\u77e5\u6b7b\u6d3b\u7684\u4e1c\u897f!!!";
                aboutLines[3] = "\u8c01\u8f93\u8fd8\u4e0d\u4e00\u5b9a\u5462!";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 15:
                if (difficulty2 != 19) {
                    aboutLines[0] = "\u767e\u4e07\u4e8c\u5341\u4e00...\u767e\u4e07\u4e8c\u5341\u4e8c...\u767e\u4e07\u4e8c\u5341\u4e09...";
                    aboutLines[1] = "\u5927\u5757\u5934\uff01\u4f60\u5c31\u662f\u559c\u9e4a\u5e2e\u7684\u6c5f\u4f51\u77f3\uff1f";
                    aboutLines[2] = "\u8fd8\u771f\u60f3\u5230\u2026\u4f60\u80fd\u5230\u8fd9\u513f\u6765...\u4f46\u662f..\u8fd9\u53ef\u600e\u4e48\u529e\u5462?\u2026\u6211\u73b0\u5728\u8fd8\u4e0d\u80fd\u8ddf\u4f60\u6253\u8036\uff01";
                    aboutLines[3] = "\u4ec0\u4e48!\u90a3\u4f60\u5c31\u7ed9\u6211\u5728\u8fd9\u91cc\u6d88\u5931\u6389.";
                    aboutLines[4] = "\u5662\u547c\u547c~\u4ec0\u4e48?\u53eb\u6211\u6d88\u5931\u6389?\u8981\u662f\u4f60\u80fd\u6253\u8d62\u6211\uff0c\u6211\u5c31\u5982\u4f60\u613f\uff0c\u5982\u4f55\uff1f\u4f60\u5230\u5730\u76d8\u6211\u624b\u4e0b\u90a3\u91cc\u8981\u4e00\u4e2a\u6743\u5229\u624b\u5957\u7ed9\u6211.\u8fd0\u52a8\u4f1a\u628a\u6211\u6f02\u4eae\u7684\u624b\u7ed9\u5f04\u810f\u7684;; ^^;;";
                    aboutLines[5] = "\u4e3a\u4ec0\u4e48\u662f\u6211\u53bb\u62ff? -.-\uff1b";
                    lineCount = 6;
                    dialogIndex = 3;
                } else {
                    aboutLines[0] = "\u63a5\u7740\uff01\u662f\u6743\u5229\u624b\u5957...";
                    aboutLines[1] = "\u5662~~\u7ec8\u4e8e\u6709\u6743\u5229\u624b\u5957\u4e86....\u8c22\u4e86~\u54c8\u54c8...!";
                    aboutLines[2] = "\uff1f\uff1f\u4f46\u662f\u5e72\u5417\u628a\u8fd9\u4e2a\u7ed9\u6211\uff1f";
                    aboutLines[3] = "\u60f3\u8ddf\u559c\u9e4a\u5e2e\u6597,\u81f3\u5c11\u5f97\u662f\u8fd9\u79cd\u6863\u6b21...\u8fd9\u4e2a\u7ed9\u4f60\u7528\u5427\u8fd8\u6709,\u6211\u4ece\u6b64\u9000\u51fa\u6c5f\u6e56. \u8fd9\u79cd\u751f\u6d3b\u6211\u4e5f\u5026\u4e86.";
                    aboutLines[4] = "\u8c22\u4e86!\u771f\u6ca1\u60f3\u5230\u559c\u9e4a\u5e2e\u7adf\u8fd8\u6709\u4f60\u8fd9\u6837\u7684\u4eba.";
                    lineCount = 5;
                    dialogIndex = difficulty;
                }
                return;

            case 16:
                aboutLines[0] = "\u6709\u6ca1\u6709\u4eba?~\u8fd9\u513f\u6709\u6ca1\u6709\u53eb\u91d1\u653f\u57fa\u7684?";
                aboutLines[1] = "\u5728\u53eb\u8c01\u5462\u4f60?\u90a3\u4e5f\u662f\u4f60\u80fd\u53eb\u7684\u5417\uff1f";
                aboutLines[2] = "\u4f60\u5c31\u662f\u91d1\u653f\u57fa?";
                aboutLines[3] = "\u90a3\u53c8\u600e\u6837?";
                aboutLines[4] = "\u6211\u60f3\u8ba9\u4f60\u9000\u51fa\u8fd9\u91cc.";
                aboutLines[5] = "\u4f60\u5728\u5f00\u73a9\u7b11\u5417?\u4e0d\u60f3\u6d3b\u4e86?~~!!";
                lineCount = 6;
                dialogIndex = difficulty;
                return;

            case 17:
                aboutLines[0] = "\u4f60\u5c31\u662f\u90a3\u4e2a\u6700\u8fd1\u627e\u6211\u4eec\u559c\u9e4a\u5e2e\u9ebb\u70e6\u7684\u90a3\u4e2a\u5c0f\u5b50\uff1f";
                aboutLines[1] = "\u6211\u5c31\u662f. \u5929\u660e\u6d69.\u4f60\u4e5f\u4ece\u8fd9\u513f\u9000\u51fa\u5982\u4f55?";
                aboutLines[2] = "\u4e0d\u53ef\u7406\u55bb\u7684\u5bb6\u4f19.\u4eca\u5929\u4f60\u6b7b\u5b9a\u4e86!";
                lineCount = 3;
                dialogIndex = 3;
                return;

            case 18:
                if (difficulty2 != 19) {
                    aboutLines[0] = "\u5e78\u4f1a\u4e86.\u6b63\u7b49\u7740\u4f60\u5462.";
                    aboutLines[1] = "\u4ec0\u4e48?\u5728\u7b49\u6211?";
                    aboutLines[2] = "\u542c\u8bf4\u4f60\u5411\u8001\u5927\u5355\u6311\u4e86?\u52c7\u6c14\u53ef\u5609\u5440!\u6211\u559c\u6b22!\u6211\u5e2e\u4f60\u4e00\u628a\u5982\u4f55?.";
                    aboutLines[3] = "\u8c22\u4e86.\u4f60\u8981\u5e2e\u6211\u4ec0\u4e48?";
                    aboutLines[4] = "\u4f60\u77e5\u9053\u65e0\u654c\u80cc\u5fc3\u5417? ";
                    aboutLines[5] = "\u867d\u7136\u4e0d\u592a\u6e05\u695a.\u4f46\u542c\u8bf4\u662f\u4e00\u79cd\u53ef\u4ee5\u63d0\u9ad8\u9632\u5fa1\u529b\u7684\u80cc\u5fc3.";
                    aboutLines[6] = "\u662f\u7684.\u8981\u662f\u4f60\u80fd\u7ed9\u6211\u5f04\u4e2a\u9632\u5f39\u624b\u5957,\u9632\u5f39\u80cc\u5fc3,\u9632\u5f39\u77ed\u9774,\u6211\u5c31\u7ed9\u4f60\u505a\u4e00\u4e2a\u65e0\u654c\u80cc\u5fc3\u5982\u4f55\uff1f";
                    aboutLines[7] = "\u6069.\u542c\u8d77\u6765\u4e0d\u9519\uff01.\u597d.\u5c31\u8fd9\u4e48\u8bf4\u5b9a\u4e86.";
                    lineCount = 8;
                    dialogIndex = 3;
                } else {
                    aboutLines[0] = "\u62ff\u53bb!\u662f\u7b54\u5e94\u7ed9\u4f60\u7684\u4e1c\u897f.";
                    aboutLines[1] = "\u6069.\u90fd\u9f50\u4e86...\u7b49\u6211\u4e00\u4f1a\u513f.\u6211\u53bb\u7ed9\u4f60\u5f04\u4e2a\u65e0\u654c\u80cc\u5fc3.(\u8fc7\u4e86\u4e00\u4f1a\u513f)\u558f\uff01\u7ed9\u4f60!\u662f\u65e0\u654c\u80cc\u5fc3.";
                    aboutLines[2] = "\u8c22\u4e86.\u6b20\u4f60\u7684\u4eba\u60c5\u6211\u4ee5\u540e\u4f1a\u8fd8\u7684.\u4f46\u4f60\u8fd8\u662f\u5f97\u79bb\u5f00.";
                    aboutLines[3] = "\u4ec0\u4e48\uff1f\u4f60\u60f3\u6069\u5c06\u4ec7\u62a5?";
                    aboutLines[4] = "\u4f60\u7684\u597d\u610f\u6211\u5fc3\u9886\u4e86.\u4f46\u662f\u6211\u8fd8\u662f\u575a\u6301\u6211\u7684\u7acb\u573a.";
                    aboutLines[5] = "\u547c\u547c,\u597d\u8c61\u767d\u5fd9\u4e86\u4e00\u573a.\u53ef\u6076\u7684\u5bb6\u4f19.\u672c\u60f3\u653e\u4f60\u4e00\u9a6c\u7684,\u770b\u6765\u662f\u4e0d\u884c\u4e86!";
                    aboutLines[6] = "\u4f60\u8fd9\u5bb6\u4f19!\u6765\u5427!";
                    lineCount = 7;
                    dialogIndex = difficulty;
                }
                return;

            case 19:
                aboutLines[0] = "\u4f60\u662f\u8c01?\u5e72\u5417\u6321\u6211\u8def?";
                aboutLines[1] = "\u559c\u9e4a\u5e2e\u5b89\u5927\u8d6b.\u8ddf\u6211\u5206\u4e2a\u80dc\u8d1f\u5427.";
                aboutLines[2] = "\u4f60\u7ed9\u6e05\u9192\u70b9\u597d\u4e0d\u597d\uff01\u6211\u53ef\u4e0d\u662f\u8ddf\u4ec0\u4e48\u4eba\u90fd\u6253\u7684.";
                aboutLines[3] = "\u6211\u559c\u6b22\uff01\u4f46\u4f60\u4e0d\u4e5f\u662f\u559c\u9e4a\u5e2e\u7684\u4eba\u5417?";
                aboutLines[4] = "\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u6562\u5355\u6311\u8001\u5927\u7684\u5c0f\u5b50\u5440.";
                lineCount = 5;
                dialogIndex = 3;
                return;

            case 20:
                aboutLines[0] = "(\u6293\u7740\u4e00\u4e2a\u5973\u5b69)\u6211\u8ba9\u4f60\u8ddf\u6211\u6765\uff0c\u4f60\u6ca1\u542c\u89c1\u5417!";
                aboutLines[1] = "\u6211\u8bf4 \u6c5f\u8d24\u6210.\u4f60\u7ed9\u6211\u4f4f\u624b.";
                aboutLines[2] = "\u4f60\u662f\u8c01?\u8ba4\u8bc6\u8fd9\u4e2a\u5973\u5b69?\u8981\u662f\u4e0d\u8ba4\u8bc6\u5c31\u5c11\u7ed9\u6211\u7ba1\u95f2\u4e8b.";
                aboutLines[3] = "\u6211\u5c31\u662f\u6765\u6559\u8bad\u4f60\u4eec\u8fd9\u4e9b\u6df7\u6df7\u7684";
                aboutLines[4] = "\u5662...\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u4e0d\u77e5\u5929\u9ad8\u5730\u539a\u7684\u5c0f\u5b50\uff01\u4e0d\u7ed9\u4f60\u5403\u70b9\u82e6\u5934\u662f\u4e0d\u884c\u4e86.";
                aboutLines[5] = "\u5c11\u5e9f\u8bdd\uff01\u63a5\u62db...";
                lineCount = 6;
                dialogIndex = 3;
                return;

            case 21:
                aboutLines[0] = "\u5662\u545c\uff01\u7279\u5730\u5230\u6821\u95e8\u53e3\u6765\u63a5\u6211\uff0c\u771f\u662f\u4e0d\u597d\u610f\u601d\u554a...";
                aboutLines[1] = "\u6b63\u7b49\u7740\u4f60\u5462.\u542c\u8bf4\u4f60\u7ed9\u6211\u4eec\u559c\u9e4a\u5e2e\u5236\u9020\u4e0d\u5c11\u9ebb\u70e6\uff1f";
                aboutLines[2] = "\u90a3\u6709\u600e\u6837\uff01\u5c31\u5269\u4f60\u8ddf\u6210\u5e7f\u6d69\u4e86.";
                aboutLines[3] = "\u5728\u505a\u68a6\u5427\u4f60\uff01\u6765\uff01\u4e0a\u5427..";
                lineCount = 4;
                dialogIndex = difficulty;
                return;

            case 22:
                aboutLines[0] = "  \u5662\u547c~\u597d\u4e45\u4e0d\u89c1\u4e86.\u542c\u8bf4\u4f60\u6253\u4f24\u4e86\u5f88\u591a\u6211\u7684\u4eba\uff1f";
                aboutLines[1] = "\u6211\u4ee5\u524d\u597d\u8c61\u8bf4\u8fc7...\u6211\u4f1a\u56de\u6765\u7684..\u50cf\u559c\u9e4a\u5e2e\u8fd9\u79cd\u90aa\u6076\u7ec4\u7ec7\u5e94\u8be5\u6d88\u5931\u6389.";
                aboutLines[2] = "\u662f\u5417\uff1f\u90a3\u6211\u4eca\u5929\u5c31\u5148\u628a\u4f60\u9664\u6389\uff0c\u518d\u6269\u5927\u559c\u9e4a\u5e2e\u597d\u4e86.\u4eca\u5929\u4f60\u522b\u60f3\u6d3b\u7740\u51fa\u53bb.";
                aboutLines[3] = "\u6210\u5e7f\u6d69\uff01\u4f60\u522b\u5f97\u610f\uff01\u6211\u518d\u4e5f\u4e0d\u662f\u4ece\u524d\u7684\u6211\u4e86.";
                aboutLines[4] = "\u54c8\u54c8\u54c8\uff01\u51e0\u5929\u4e0d\u89c1\u53d8\u5e7d\u9ed8\u4e86.\u53bb\u6b7b\u5427\uff01";
                lineCount = 5;
                dialogIndex = 2;
                return;
            }
            return;

        case 4:
            aboutLines[0] = "\u545c\u2026\u8fd9\u2026\u8fd9\u600e\u4e48\u53ef\u80fd;;?_?;";
            aboutLines[1] = "\u60f3\u7528\u8fd9\u70b9\u5b9e\u529b\u5c31\u60f3\u7ed9\u6211\u597d\u770b\uff0c\u592a\u5929\u771f\u4e86\u5427....";
            aboutLines[2] = "\u53ef\u6076...\u7adf\u6562...\u4f60\u7ed9\u6211\u7b49\u7740.\u6210\u5e7f\u6d69\uff01";
            aboutLines[3] = "\u54c8\u54c8~~\u8fd8\u4e0d\u670d\u8f93...\u5c0f\u5b50...\u4eca\u5929\u5c31\u7b97\u4fbf\u5b9c\u4f60\u4e86\uff01";
            aboutLines[4] = "\u6210\u5e7f\u6d69...\u7b97\u4f60\u6709\u672c\u4e8b;;...";
            aboutLines[5] = "\u5148\u628a\u4ed6\u90a3\u4e9b\u624b\u4e0b\u7ed9\u89e3\u51b3\u6389\u518d\u8bf4.\u8d70...";
            lineCount = 6;
            dialogIndex = difficulty;
            return;

        case 5:
            switch (actionType) {
            case 1:
                lines[0] = "\u8fd9\u5e2e\u4eba\u662f\u8c01?\u2026\u662f\u6df7\u6df7?\u5168\u5e72\u6389~~";
                lines[1] = "\u4f60\u4eec\u8fd9\u5e2e\u4eba\u5728\u8fd9\u513f\u5e72\u5417\u5462!\u6df7\u86cb!";
                lines[2] = "\u8fd9\u6751\u5b50\u91cc\u600e\u4e48\u8fd9\u4e48\u591a\u6df7\u6df7?_?;;";
                lines[3] = "\u957f\u7684\u600e\u4e48\u90fd\u4e00\u4e2a\u5fb7\u884c,\u8ba9\u4eba\u770b\u4e86\u5c31\u70e6\u2026?_?;";
                aboutLines[0] = lines[randomInt(4)];
                lineCount = 1;
                dialogIndex = difficulty;
                return;

            case 2:
                updateMenu();
                switch (lastKey) {
                case 52:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u6c5f\u6210\u654f?\u4e0d\u592a\u6e05\u695a.";
                        lines[1] = "\u6c5f\u6210\u654f\u662f\u6210\u5e7f\u6d69\u7684\u624b\u4e0b.";
                    } else {
                        lines[0] = "\u6c5f\u6210\u654f\u597d\u8c61\u771f\u7684\u79bb\u5f00\u4e86.";
                        lines[1] = "\u5f80\u897f\u8d70,\u5c31\u6709\u559c\u9e4a\u5e2e\u7684\u5730\u76d8";
                    }
                    break;

                case 53:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u91cc\u662f\u4ec1\u97e9\u5f6c\u7684\u5730\u76d8.";
                        lines[1] = "\u542c\u8bf4\u4ed6\u633a\u8d2a\u8d22\u7684.";
                    } else {
                        lines[0] = "\u542c\u8bf4\u6700\u8fd1\u88ab\u5434\u654f\u54f2\u7ed9\u5f04\u7684\u9e21\u98de\u72d7\u8df3\u7684.";
                        lines[1] = "\u542c\u8bf4\u5357\u90e8\u5de5\u5382\u5730\u533a\u6709\u4e2a\u559c\u9e4a\u5e2e\u7684\u5730\u76d8.";
                    }
                    break;

                case 54:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u56e0\u4e3a\u6709\u4e2a\u5de5\u5382\uff0c\u6240\u4ee5\u7a7a\u6c14\u6c61\u67d3\u5f88\u4e25\u91cd.";
                        lines[1] = "\u542c\u8bf4\u5434\u654f\u54f2\u5728\u90a3\u513f\u4e3a\u6240\u6b32\u4e3a.";
                    } else {
                        lines[0] = "\u9ec4\u8272\u6876?\u91cc\u8fb9\u662f\u4e0d\u662f\u6709\u5de5\u4e1a\u6cb9.";
                        lines[1] = "\u542c\u8bf4\u91d1\u592a\u82f1\u5728\u897f\u90e8.";
                    }
                    break;

                case 55:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u9644\u8fd1\u662f\u4e0d\u662f\u6709\u5f88\u591a\u529e\u516c\u5ba4?";
                        lines[1] = "\u91d1\u592a\u82f1?\u5c31\u90a3\u4e2a\u6076\u9738\uff1f";
                    } else {
                        lines[0] = "\u8fd9\u513f\u4ea4\u901a\u6709\u70b9\u4e0d\u65b9\u4fbf.";
                        lines[1] = "\u6c5f\u4f51\u77f3\u5728\u5317\u4e1c\u90e8\u6700\u8fb9\u4e0a\u7684\u4e2d\u5fc3\uff0c\u79bb\u8fd9\u513f\u5f88\u8fdc.";
                    }
                    break;

                case 56:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u542c\u8bf4\u6c5f\u4f51\u77f3\u5f88\u56fa\u6267..";
                        lines[1] = "\u8981\u662f\u80fd\u8ba9\u4ed6\u6d88\u5931\u5c31\u597d\u4e86.";
                    } else {
                        lines[0] = "\u91d1\u653f\u57fa\u7684\u5730\u76d8?\u542c\u8bf4\u5728\u6e56\u8fb9\u9644\u8fd1.";
                        lines[1] = "\u6c5f\u4f51\u77f3\u7684\u65f6\u4ee3\u5df2\u7ecf\u8fc7\u53bb\u4e86.";
                    }
                    break;

                case 57:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u5730\u533a\u6709\u5f88\u591a\u8349\u5730,\u5f88\u9002\u5408\u5c45\u4f4f.";
                        lines[1] = "\u91d1\u653f\u57fa?\u6700\u8fd1\u6b7b\u4e86\u2026\u8be5\u6b7b\u7684\u5bb6\u4f19.";
                    } else {
                        lines[0] = "\u542c\u8bf4\u4f60\u628a\u91d1\u653f\u57fa\u7ed9\u8d76\u8dd1\u4e86\uff1f\u771f\u8c22\u8c22\u4f60\u4e86~\uff01";
                        lines[1] = "\u542c\u8bf4\u5357\u90e8\u6700\u8fd1\u6709\u4e2a\u53eb\u5929\u660e\u6d69\u7684\u5c0f\u5b50\u5728\u4f5c\u6076.";
                    }
                    break;

                case 58:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u542c\u8bf4\u65c1\u8fb9\u90a3\u4e2a\u5efa\u7b51\u7269\u4ee5\u524d\u662f\u529e\u516c\u5ba4.";
                        lines[1] = "\u8fd9\u91cc? \u5929\u660e\u6d69\uff1f";
                    } else {
                        lines[0] = "\u8fd9\u5730\u533a\u8981\u91cd\u6574..";
                        lines[1] = "\u4e1c\u5317\u90e8\u6709\u97e9\u8d24\u654f\u7684\u79d8\u5bc6\u57fa\u5730.";
                    }
                    break;

                case 59:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u6751\u5b50\u662f\u516c\u5bd3\u5730\u57fa.";
                        lines[1] = "\u542c\u8bf4\u97e9\u8d24\u654f\u4eba\u54c1\u4e0d\u9519..";
                    } else {
                        lines[0] = "\u5728\u4e1c\u8fb9\u6709\u4e2a\u5c0f\u6e56..";
                        lines[1] = "\u542c\u8bf4\u5b89\u5927\u8d6b\u5728\u897f\u90e8\u52bf\u529b\u6700\u5927.";
                    }
                    break;

                case 60:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u662f\u505c\u8f66\u573a.";
                        lines[1] = "\u5728\u55b7\u6c34\u9644\u8fd1\u6563\u6563\u6b65\u5427!";
                    } else {
                        lines[0] = "\u542c\u8bf4\u6c5f\u8d24\u6210\u90a3\u5c0f\u5b50\u633a\u7316\u72c2\u7684.";
                        lines[1] = "\u8fd9\u513f\u771f\u662f\u4e2a\u597d\u5730\u65b9\u554a~";
                    }
                    break;

                case 61:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u8fd9\u513f\u6c14\u6c1b\u6709\u70b9\u4e0d\u5bf9\u52b2.";
                        lines[1] = "\u559c\u9e4a\u5e2e\u597d\u8c61\u8d8a\u6765\u8d8a\u7316\u72c2\u4e86.";
                    } else {
                        lines[0] = "\u6c5f\u8d24\u6210\u90a3\u5c0f\u5b50\u4e0d\u5728\u771f\u597d\uff01";
                        lines[1] = "\u97e9\u7384\u65e5\u5728\u6210\u5e7f\u6d69\u5730\u76d8\u7684\u5357\u8fb9.";
                    }
                    break;

                case 62:
                    if (bonusCount <= lastKey) {
                        lines[0] = "\u97e9\u7384\u65e5\u662f\u6210\u5e7f\u6d69\u7684\u53f3\u81c2\u5427.";
                        lines[1] = "\u597d\u60f3\u5728\u6709\u84dd\u8272\u5c4b\u9876\u7684\u623f\u5b50\u91cc\u751f\u6d3b\u554a~";
                    } else {
                        lines[0] = "\u5230\u6210\u5e7f\u6d69\u90a3\u513f\u770b\u4e00\u4e0b.";
                        lines[1] = "\u559c\u9e4a\u5e2e\u5fc5\u987b\u5f97\u6d88\u5931.";
                    }
                    break;

                case 63:
                    lines[0] = "\u8fd9\u9644\u8fd1\u65e0\u4eba\u4e0d\u6653\u559c\u9e4a\u5e2e.\u592a\u53ef\u6076\u4e86";
                    lines[1] = "\u542c\u8bf4\u6700\u8fd1\u5360\u9886\u5317\u90e8\u5730\u533a\u5730\u76d8B\u4f5c\u5c3d\u574f\u4e8b\u5462.";
                    break;
                }

                if (frameCount == 0) {
                    lastFrame = randomInt(2);
                } else {
                    frameCount = 0;
                }
                aboutLines[0] = lines[lastFrame];
                lineCount = 1;
                return;

            case 3:
            case 4:
                updateMenu();
                lines[0] = "\u7ed9\u6df7\u6df7\u4e00\u70b9\u989c\u8272\u5c31\u80fd\u83b7\u5f97\u7ecf\u9a8c\u503c\u548c\u8d27\u5e01.";
                lines[1] = "\u7ea7\u522b\u4e0a\u5347\u5230\u4e00\u5b9a\u7a0b\u5ea6\u5c31\u80fd\u83b7\u5f97\u72b6\u6001\u70b9,\u6280\u80fd\u70b9.";
                lines[2] = "\u53ef\u4ee5\u7528\u72b6\u6001\u70b9\u63d0\u9ad8\u80fd\u529b.";
                lines[3] = "\u7528\u6280\u80fd\u70b9\u63d0\u9ad8\u653b\u51fb\u6280\u672f.";
                lines[4] = "\u9053\u5177\u548c\u88c5\u5907\u53ef\u4ee5\u5728\u5546\u5e97\u91cc\u8d2d\u4e70.";
                lines[5] = "\u6709\u4e9b\u9053\u5177\u53ef\u4ee5\u63a2\u7d22\u5f97\u5230.";
                lines[6] = "\u5229\u7528\u653b\u51fb\u6280\u672f\u7ec3\u51fa\u8fde\u51fb\u6280\u672f\u5427!";
                lines[7] = "\u53ea\u6709\u5230\u5723\u5802\u624d\u80fd\u5b58\u50a8\u6e38\u620f.";
                lines[8] = "\u8ddf\u5973\u5b69\u8bf4\u8bdd\u65f6\u4f1a\u53d1\u751f\u4e00\u4e9b\u60c5\u51b5.";
                lines[9] = "\u4e0e\u5c0f\u72d7\u72d7\u78b0\u649e\u65f6,\u80fd\u6e90\u5c31\u4f1a\u7f29\u51cf.";
                lines[10] = "\u8ddf\u5c0f\u5b69\u6216\u8001\u5976\u5976\u642d\u8bdd\u770b\u770b\u5427.";
                lines[11] = "\u60f3\u8981\u8d62boss\u5c31\u63d0\u9ad8\u7ea7\u522b\u5427!";
                lines[12] = "\u6267\u884c\u5b8c\u4e00\u4e9b\u4efb\u52a1\u540e\u4f1a\u5f97\u5230\u5956\u8d4f.";
                lines[13] = "\u559c\u9e4a\u5e2e\u7684\u5730\u76d8\u603b\u5171\u670912\u4e2a.";
                lines[14] = "\u82f1\u96c4\u8981\u4f38\u5f20\u6b63\u4e49.";
                lines[15] = "\u7ea7\u522b\u6700\u9ad8\u80fd\u5347\u523099.";
                lines[16] = "\u6ca1\u94b1\u6253\u8f66\u4e86,\u7ed9\u62111000\u5143\u5427!";
                lines[17] = "\u8981\u6d88\u9664\u4e00\u5207\u7684\u6076\u9738.";
                lines[18] = "\u8ba4\u4e0d\u8ba4\u8bc6\u4e00\u4e2a\u53eb\u5b89\u5927\u8d6b\u7684\u4eba? ";
                lines[19] = "\u4ec0\u4e48\u65f6\u5019\u624d\u80fd\u8fc7\u592a\u5e73\u65e5\u5b50\u554a?";
                if (frameCount == 0) {
                    lastFrame = randomInt(20);
                } else {
                    frameCount = 0;
                }
                aboutLines[0] = lines[lastFrame];
                lineCount = 1;
                return;

            case 5:
                updateMenu();
                if (animState == 16 || animState == 17 || animState == 18) {
                    aboutLines[0] = "\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4efb\u52a1.";
                    lineCount = 1;
                } else if (animState == 20) {
                    aboutLines[0] = "\u8c22\u8c22\u4f60.";
                    lineCount = 1;
                } else {
                    switch (animState) {
                    case 3:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            aboutLines[1] = "\u5973\u5b69:\u6709\u6ca1\u6709\u8b66\u5bdf?\u90a3\u8fb9\u6709\u51e0\u4e2a\u6df7\u6df7!\u6211\u4e0d\u6562\u8fc7\u53bb.";
                            aboutLines[2] = "\u662f\u90a3\u51e0\u4e2a\u6df7\u6df7\u5427.";
                            aboutLines[3] = "\u6211\u5e2e\u4f60\u6559\u8bad\u4e00\u4e0b...";
                            lineCount = 4;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u90a3\u5e2e\u6211\u628a\u4ed6\u4eec\u8d76\u8d70\u5427.";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:^.^\u2026\u8be5\u600e\u4e48\u62a5\u7b54\u4f60\u5462.\u8fd9\u662f\u5c0f\u5c0f\u610f\u601d!\u4f60\u6536\u4e0b\u5427.";
                            switch (kindIdx) {
                            case 0:
                                aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9 ";
                                break;

                            case 1:
                                aboutLines[1] = "\u751f\u547d\u503c\u589e\u52a015";
                                break;

                            case 2:
                                aboutLines[1] = "\u6c14\u529b\u503c\u589e\u52a010";
                                break;
                            }
                            lineCount = 2;
                        }
                        break;

                    case 4:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u554a\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u5462\u2026\u9ad8\u8ddf\u978b\u8ddf\u65ad\u4e86!";
                            aboutLines[1] = "\u6069.\u978b\u8ddf\u65ad\u4e86.\u8981\u4e0d\u8981\u7ed9\u4f60\u62ff\u4e2a\u8fd0\u52a8\u978b?";
                            aboutLines[2] = "\u5973\u5b69:\u90a3\u592a\u611f\u8c22\u4f60\u4e86..";
                            lineCount = 3;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u978b\u8ddf\u65ad\u4e86.\u8fd9\u53ef\u600e\u4e48\u529e\u5462!";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:\u6258\u4f60\u7684\u798f,\u6211\u80fd\u56de\u5bb6\u4e86.\u8c22\u8c22\u4f60.";
                            switch (kindIdx) {
                            case 0:
                                aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                                break;

                            case 1:
                                aboutLines[1] = "\u751f\u547d\u503c\u589e\u52a015";
                                break;

                            case 2:
                                aboutLines[1] = "\u6c14\u529b\u503c\u589e\u52a010";
                                break;
                            }
                            lineCount = 2;
                        }
                        break;

                    case 5:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u600e\u4e48\u529e";
                            aboutLines[1] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            aboutLines[2] = "\u5973\u5b69:\u6211\u628a\u94f6\u6212\u6307\u7ed9\u5f04\u4e22\u4e86.";
                            aboutLines[3] = "\u6211\u8981\u4e0d\u8981\u5e2e\u5979?";
                            aboutLines[4] = "\u5973\u5b69:\u8981\u662f\u4f60\u80fd\u5e2e\u6211\u627e\u5230\u94f6\u6212\u6307,\u6211\u4e00\u5b9a\u4f1a\u62a5\u7b54\u4f60\u7684.";
                            aboutLines[5] = "\u90a3\u2026\u90a3\u597d\u5427.";
                            lineCount = 6;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u627e\u5230\u94f6\u6212\u6307\u4e86\u5417?";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:\u554a~\u6258\u4f60\u798f!\u4e0d\u7528\u88ab\u6211\u7537\u670b\u53cb\u9a82\u4e86\uff0c\u8fd9\u4e2a\u9001\u7ed9\u4f60.";
                            if (player.level < 12) {
                                switch (kindIdx) {
                                case 0:
                                    aboutLines[1] = "\u83b7\u5f97\u76ae\u624b\u5957";
                                    break;

                                case 1:
                                    aboutLines[1] = "\u83b7\u5f97\u76ae\u80cc\u5fc3";
                                    break;

                                case 2:
                                    aboutLines[1] = "\u83b7\u5f97\u76ae\u77ed\u9774";
                                    break;

                                case 3:
                                    aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                                    break;

                                default:
                                    break;
                                }
                            } else {
                                kindIdx = 3;
                                aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            lineCount = 2;
                        }
                        break;

                    case 7:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u554a\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u2026\u60f3\u5f04\u4e2a\u76ae\u8863\u5957\u88c5\u2026\u8fd8\u7f3a\u4e00\u4e2a\u76ae\u624b\u5957.";
                            aboutLines[1] = "\u76ae\u624b\u5957\u5230\u5546\u5e97\u5c31\u80fd\u4e70\u5230.";
                            aboutLines[2] = "\u5973\u5b69:\u4ed6\u8bf4\u4e0d\u5356\u7ed9\u6211.\u80fd\u4e0d\u80fd\u7ed9\u6211\u4e70\u4e2a\u624b\u5957.";
                            aboutLines[3] = "\u90a3\u597d\u5427\u2026^^";
                            lineCount = 4;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u4e00\u5b9a\u8981~\u7ed9\u6211\u4e70\u597d\u5417.";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:^.^\u592a\u597d\u4e86\u2026\u8c22\u8c22\u4f60^^*\u4eb2\u4e00\u4e2a";
                            switch (kindIdx) {
                            case 0:
                                aboutLines[1] = "\u7ea7\u522b\u4e0a\u53471";
                                break;

                            case 1:
                                aboutLines[1] = "\u83b7\u5f972\u4e2a\u6280\u80fd\u70b9 ";
                                break;

                            case 2:
                                aboutLines[1] = "\u589e\u52a0\u751f\u547d\u503c30";
                                break;

                            case 3:
                                aboutLines[1] = "\u6c14\u529b\u503c\u589e\u52a020";
                                break;
                            }
                            lineCount = 2;
                        }
                        break;

                    case 8:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u8fd9\u53ef\u600e\u4e48\u529e\u2026";
                            aboutLines[1] = "\u600e\u4e48\u4e86? ";
                            aboutLines[2] = "\u5973\u5b69:\u94b1\u5305\u88ab\u62a2\u4e86.\u5c31\u662f\u90a3\u4e2a\u7537\u4eba.";
                            aboutLines[3] = "\u4f60\u7b49\u6211\u4e00\u4f1a\u513f.";
                            lineCount = 4;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u545c\u545c\u2026\u6211\u7684\u94b1\u5305";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u8c22\u8c22\u4f60.\u5c0f\u5c0f\u610f\u601d.\u8bf7\u4f60\u6536\u4e0b\u5427.";
                            switch (kindIdx) {
                            case 0:
                                aboutLines[1] = "\u7ea7\u522b\u4e0a\u53471";
                                break;

                            case 1:
                                aboutLines[1] = "\u83b7\u5f971\u4e2a\u6280\u80fd\u70b9";
                                break;

                            case 2:
                                aboutLines[1] = "\u751f\u547d\u503c\u589e\u52a030";
                                break;

                            case 3:
                                aboutLines[1] = "\u6c14\u529b\u503c\u589e\u52a020";
                                break;
                            }
                            lineCount = 2;
                        }
                        break;

                    case 9:
                    case 10:
                        animState = 11;
                        break;

                    case 11:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u545c\u545c\u545c\u2026";
                            aboutLines[1] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\u4e86?";
                            aboutLines[2] = "\u5973\u5b69:\u6df7\u6df7\u8bf4\u6211\u501f\u94b1\u4e0d\u8fd8,\u5c31\u6253\u4e86\u6211\u4e00\u987f.";
                            aboutLines[3] = "\u53ef\u6076.\u600e\u4e48\u53ef\u4ee5\u6253\u4e00\u4e2a\u5973\u5b69.";
                            aboutLines[4] = "\u4ed6\u8bf4\u8981\u628a\u6211\u7ed9\u5356\u4e86 .";
                            aboutLines[5] = "\u90a3\u4e2a\u6df7\u6df7\u5728\u54ea\u513f?";
                            aboutLines[6] = "\u5973\u5b69:\u5728\u90a3\u8fb9!";
                            aboutLines[7] = "\u4f60\u7b49\u6211\u4e00\u4e0b.";
                            lineCount = 8;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u8981\u662f\u88ab\u4ed6\u6349\u8d70\u600e\u4e48\u529e?";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:\u8c22\u8c22\u4f60.\u8fd9\u4e2a\u7ed9\u4f60";
                            if (player.level < 12) {
                                switch (kindIdx) {
                                case 0:
                                    aboutLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    aboutLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6743\u5229";
                                    break;

                                case 4:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                kindIdx = 5;
                                aboutLines[1] = "\u83b7\u5f97\u6280\u80fd\u70b91";
                            }
                            lineCount = 2;
                        }
                        break;

                    case 12:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u53bb\u54ea\u513f\u4e86\uff1f\u5230\u5e95\u53bb\u54ea\u513f\u4e86\u5462?";
                            aboutLines[1] = "\u4f60\u5728\u627e\u4ec0\u4e48\uff1f";
                            aboutLines[2] = "\u5973\u5b69\uff1a\u6211\u628a\u53d4\u53d4\u7ed9\u6211\u7684\u91d1\u5934\u73af\u6212\u6307\u7ed9\u5f04\u4e22\u4e86.";
                            aboutLines[3] = "\u5728\u5546\u5e97\u53ef\u4ee5\u4e70\u5230\u554a.";
                            aboutLines[4] = "\u5973\u5b69\uff1a\u545c\u545c~~\u6211\u6ca1\u94b1...";
                            aboutLines[5] = "\u597d\u8c61\u662f\u60f3\u8ba9\u6211\u7ed9\u5979\u4e70. -_-;";
                            aboutLines[6] = "\u5973\u5b69\uff1a\u8981\u662f\u7ed9\u6211\u5f04\u5230\uff0c\u6211\u4f1a\u7b54\u8c22\u4f60\u7684.";
                            aboutLines[7] = "\u90a3\u597d\u5427.";
                            lineCount = 8;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u6211\u9700\u8981\u91d1\u5934\u73af\u6212\u6307";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:\u592a\u597d\u4e86.\u8bf7\u6536\u4e0b\u8fd9\u4e2a\u5427\uff01";
                            if (player.level < 12) {
                                switch (kindIdx) {
                                case 0:
                                    aboutLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    aboutLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6212\u6307";
                                    break;

                                case 4:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                kindIdx = 5;
                                aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            lineCount = 2;
                        }
                        break;

                    case 13:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69\uff1a\u90a3\u4e2a...\u8bf7\u5e2e\u5e2e\u6211.";
                            aboutLines[1] = "\u6211\u73b0\u5728\u6709\u70b9\u5fd9.";
                            aboutLines[2] = "\u5973\u5b69\uff1a\u8bf7\u4f60\u5e2e\u5e2e\u6211\u5427.\u6211\u4f1a\u7b54\u8c22\u4f60\u7684.";
                            aboutLines[3] = "\u6709\u4ec0\u4e48\u80fd\u6548\u52b3\u7684\uff1f?";
                            aboutLines[4] = "\u5973\u5b69\uff1a\u4f60\u5e2e\u6211\u6559\u8bad\u4e00\u4e0b\u90a3\u4e2a\u642d\u8baa\u7684\u6df7\u6df7.";
                            aboutLines[5] = "\u77e5\u9053\u4e86.";
                            lineCount = 6;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69:\u6211\u8ba8\u538c\u4ed6\u5411\u6211\u642d\u8baa.";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69\uff1a\u8c22\u8c22\u4f60.\u90fd\u662f\u56e0\u4e3a\u6211\u957f\u5f97\u592a\u7f8e\u4e86.\u6536\u5b8c\u8fd9\u4e2a\u4e0d\u8bb8\u8ddf\u7740\u6211\u5466.";
                            if (player.level < 12) {
                                switch (kindIdx) {
                                case 0:
                                    aboutLines[1] = "\u83b7\u5f97\u65e0\u654c\u80cc\u5fc3";
                                    break;

                                case 1:
                                    aboutLines[1] = "\u83b7\u5f97\u5e26\u7fc5\u8180\u7684\u978b";
                                    break;

                                case 2:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u5fbd\u7ae0";
                                    break;

                                case 3:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u6212\u6307";
                                    break;

                                case 4:
                                    aboutLines[1] = "\u83b7\u5f97\u4f20\u8bf4\u4e2d\u7684\u8170\u5e26";
                                    break;
                                }
                            } else {
                                kindIdx = 5;
                                aboutLines[1] = "\u83b7\u5f971\u70b9\u6280\u80fd\u70b9";
                            }
                            lineCount = 2;
                        }
                        break;

                    case 14:
                        if (difficulty2 == 0) {
                            aboutLines[0] = "\u5973\u5b69:\u6211\u542c\u8bf4\u8fc7\u4f60\u7684\u540d\u5b57\uff0c\u8bf7\u4f60\u5e2e\u5e2e\u6211\u5427!";
                            aboutLines[1] = "\u4ec0\u4e48\u4e8b?";
                            aboutLines[2] = "\u5973\u5b69\uff1a\u5267\u56e2\u8bf4\u6211\u73b0\u5728\u6709\u70b9\u80d6\uff0c\u5c31\u628a\u6211\u7ed9\u8d76\u51fa\u6765\u4e86.\u62dc\u6258\u4f60\u5e2e\u6211\u5f04\u4e00\u4e2a\u7ea2\u821e\u978b\u5427!";
                            aboutLines[3] = "\u7ea2\u821e\u978b\u53ef\u4e0d\u662f\u5728\u5546\u5e97\u91cc\u5c31\u80fd\u4e70\u5f97\u5230\u7684... ";
                            aboutLines[4] = "\u5973\u5b69\uff1a\u4f60\u60f3\u6bc1\u4e86\u6211\u7684\u4eba\u751f\uff0c\u8d1f\u8d23\u6211\u4e0b\u534a\u8f88\u5b50\u5417?\u8d76\u7d27\u7ed9\u6211\u53bb\u5f04.\u4e0d\u662f\u53ef\u4ee5\u7528\u767d\u91d1\u5fbd\u7ae0,\u5e26\u7fc5\u8180\u7684\u978b,\u767d\u91d1\u8170\u5e26\u5236\u9020\u7ea2\u821e\u978b\u5417?";
                            aboutLines[5] = "\u771f\u662f\u65e0\u53ef\u5948\u4f55...\u597d\u597d..\u6211\u8fd9\u5c31\u53bb\u7ed9\u4f60\u5f04.\u8981\u662f\u4e0d\u884c\u7684\u8bdd..";
                            aboutLines[6] = "\u6211\u53bb\u62ff\u767d\u91d1\u5957\u88c5\u5427!";
                            lineCount = 7;
                        } else if (difficulty2 == 1) {
                            aboutLines[0] = "\u5973\u5b69\uff1a\u5c31\u5f04\u4e00\u4e2a\u5e26\u7fc5\u8180\u7684\u978b\u5c31\u53ef\u4ee5\u4e86.";
                            lineCount = 1;
                        } else if (difficulty2 == 2) {
                            aboutLines[0] = "\u5973\u5b69:\u6211\u4ee5\u540e\u8981\u6210\u4e3a\u821e\u53f0\u754c\u7684\u7687\u540e.";
                            aboutLines[1] = "\u7ea7\u522b\u4e0a\u53473,\u6280\u80fd\u70b9+3,\u5c5e\u6027\u70b9+3";
                            lineCount = 2;
                        }
                        break;
                    }
                }
                break;
            }
            return;

        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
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
        default:
            return;

        case 23:
            switch (stageId) {
            case 11:
                aboutLines[0] = "\u4f60...\u4f60\u8fd9...\u4f60\u8fd9\u5c0f\u5b50\uff01";
                aboutLines[1] = "\u6c5f\u6210\u654f\uff01\u8fd9\u79d8\u5bc6\u636e\u70b9\u4ece\u6b64\u5c31\u8981\u89e3\u6563\uff01\u8981\u662f\u518d\u8ba9\u6211\u770b\u5230\uff0c\u5c31...";
                aboutLines[2] = "....";
                aboutLines[3] = "\u6069...\u73b0\u5728\u5c31\u53bb\u6536\u62fe\u4ec1\u97e9\u5f6c\uff1f";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 13:
                aboutLines[0] = "\u597d\u8c61\u5df2\u7ecf\u5206\u51fa\u80dc\u8d1f\u4e86\u2026\u547c\u547c..";
                aboutLines[1] = "\u592a\u53ef\u7b11\u4e86\u2026";
                aboutLines[2] = "\u4f60\u8fd8\u60f3\u518d\u6765?\u2026";
                aboutLines[3] = "\u592a\u82f1\u5927\u54e5\u4f1a\u66ff\u6211\u62a5\u4ec7\u7684.";
                aboutLines[4] = "\u54fc\uff01\u4e0d\u7ba1\u662f\u8c01\u90fd\u53ef\u4ee5.";
                lineCount = 5;
                dialogIndex = difficulty;
                return;

            case 14:
                aboutLines[0] = "\u600e\u6837?\u8fd8\u4e0d\u670d?";
                aboutLines[1] = "\u54fc!!\u53ef\u6076!";
                aboutLines[2] = "\u7acb\u523b\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f.";
                lineCount = 3;
                dialogIndex = difficulty;
                return;

            case 16:
                aboutLines[0] = "\u53ef\u6076!\u7adf\u7136\u8f93\u7ed9\u4e00\u4e2a\u4e73\u81ed\u672a\u5e72\u7684\u5c0f\u5b50\u2026";
                aboutLines[1] = "\u65e2\u7136\u8f93\u4e86\u5c31\u4e56\u4e56\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f\u2026";
                aboutLines[2] = "\u54fc!\u7b49\u7740\u77a7!\u4e0b\u6b21\u770b\u6211\u600e\u4e48\u6536\u62fe\u4f60!";
                aboutLines[3] = "\u4e0b\u4e00\u4e2a\u5c31\u662f\u5929\u660e\u6d69\u90a3\u5c0f\u5b50\u5427\u2026";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 17:
                aboutLines[0] = "\u5475..\u6211\u5929\u660e\u6d69\u7adf\u7136\u2026\u7adf\u7136\u8f93\u7ed9\u4ed6\u2026";
                aboutLines[1] = "\u5c31\u56e0\u4e3a\u4f60\u592a\u81ea\u8d1f\u4e86.\u6240\u4ee5\u624d\u4f1a\u8f93";
                lineCount = 2;
                dialogIndex = 3;
                return;

            case 18:
                aboutLines[0] = "\u53ef\u6076\uff01\u7adf\u7136\u8f93\u7ed9\u8fd9\u79cd\u5bb6\u4f19.";
                aboutLines[1] = "\u4e0d\u60f3\u8ddf\u4f60\u8fd9\u79cd\u5bb6\u4f19\u8bf4\u8bdd.\u8d76\u7d27\u7ed9\u6211\u6eda.";
                aboutLines[2] = "\u54fc.\u770b\u4f60\u80fd\u6491\u591a\u4e45...";
                aboutLines[3] = "\u4e0b\u4e00\u4e2a\u5c31\u8f6e\u5230\u5b89\u5927\u8d6b\u4e86.";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 19:
                aboutLines[0] = "\u679c\u7136\u540d\u4e0d\u865a\u4f20.";
                aboutLines[1] = "\u4f60\u4e5f\u4e0d\u8d56.\u770b\u4f60\u4e0d\u800d\u9634\u62db\uff01\u597d\u50cf\u4e5f\u4e0d\u662f\u65e0\u53ef\u6551\u836f\u7684\u4eba.";
                aboutLines[2] = "\u867d\u7136\u6709\u70b9\u4e0d\u670d\u6c14.\u4f46\u8fd8\u662f\u79bb\u5f00\u5427.\u8981\u662f\u4e0b\u6b21\u518d\u8ba9\u6211\u770b\u5230\u5c31\u51b3\u4e0d\u653e\u8fc7\u4f60.";
                aboutLines[3] = "\u8fd9\u5c0f\u5b50\u770b\u8d77\u6765\u4e0d\u9519...";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 20:
                aboutLines[0] = "\u53ef\u6076\u2026\u6211\u8ba4\u8f93\u4e86.\u968f\u4f60\u5904\u7f6e.";
                aboutLines[1] = "\u522b\u518d\u4f5c\u6076,\u7ed9\u6211\u79bb\u5f00\u8fd9\u513f.";
                aboutLines[2] = "\u4f60\u2026\u4f60\u7ed9\u6211\u8bb0\u4f4f!\u54b1\u7b49\u7740\u77a7!";
                aboutLines[3] = "\u5c11\u5e9f\u8bdd\uff01\u53cd\u6b63\u522b\u518d\u51fa\u73b0\u5728\u8fd9\u513f\u5c31\u662f\u4e86";
                lineCount = 4;
                dialogIndex = 3;
                return;

            case 21:
                aboutLines[0] = "\u4f60\u8fd8\u662f\u653e\u5f03\u5427.\u4f60\u6253\u4e0d\u8fc7\u6211\u7684.";
                aboutLines[1] = "\u53ef\u6076\u2026.\u7adf\u7136\u8f93\u7ed9\u4ed6\u2026";
                aboutLines[2] = "\u5c31\u6b64\u6210\u5e7f\u6d69\u624b\u4e0b\u5c31\u5168\u5e72\u6389\u4e86\u5427\u2026";
                aboutLines[3] = "\u547c\u547c\u2026\u6210\u5e7f\u6d69!\u5c31\u5269\u4f60\u4e00\u4e2a\u4e86.";
                aboutLines[4] = "\u7ec8\u4e8e\u53ef\u4ee5\u62a5\u4ec7\u4e86\uff01";
                lineCount = 5;
                dialogIndex = difficulty;
                return;

            case 22:
                aboutLines[0] = "\u6210\u5e7f\u6d69\u2026.\u4f60\u5c31\u8ba4\u8f93\u5427.";
                aboutLines[1] = "\u5384\u2026\u7adf\u7136\u88ab\u4f60\u8fd9\u79cd\u5c0f\u5b50\u7ed9\u2026";
                aboutLines[2] = "\u4f60\u5e94\u8be5\u77e5\u9053\u4f60\u8f93\u5728\u54ea\u513f.\u505a\u574f\u4e8b\u53ea\u6709\u8fd9\u79cd\u4e0b\u573a.";
                aboutLines[3] = "\u5c11\u5e9f\u8bdd.\u6211\u79bb\u5f00\u5c31\u662f\u4e86.";
                aboutLines[4] = "\u4ece\u6b64\u518d\u4e5f\u6ca1\u6709\u559c\u9e4a\u5e2e\u8fd9\u4e2a\u7ec4\u7ec7.\u5e0c\u671b\u4f60\u4eec\u80fd\u6539\u8fc7\u81ea\u65b0\uff0c\u4ece\u65b0\u5f00\u59cb.";
                aboutLines[5] = "\u4f60\u7ed9\u6211\u95ed\u5634.\u603b\u6709\u4e00\u5929\u6211\u4f1a\u62a5\u4ec7\u7684.";
                aboutLines[6] = "\u4f60\u53ef\u4ee5\u968f\u65f6\u6311\u6218.\u6211\u968f\u65f6\u5949\u966a.";
                lineCount = 7;
                dialogIndex = difficulty;
                return;
            }
            return;

        case 24:
            aboutLines[0] = "\u4e0d\u662f\u8fd9\u91cc...\u5230\u5e95\u5e94\u8be5\u5f80\u54ea\u91cc\u8d70\uff1f";
            lineCount = 1;
            return;

        case 25:
            lines[0] = "\u771f\u662f\u597d\u4e45\u4e0d\u89c1\u4e86...\u54c8\u54c8";
            lines[1] = "\u8fc7\u5f97\u8fd8\u597d\u5427\uff01\u4f60\u5c31\u522b\u62c5\u5fc3\u6211\u4e86\uff0c~\u54c8\u54c8";
            lines[2] = "\u542c\u8bf4\u6210\u5e7f\u6d69\u90a3\u5c0f\u5b50\u6700\u8fd1\u633a\u7316\u72c2\u7684...";
            aboutLines[0] = lines[randomInt(3)];
            lineCount = 1;
            return;

        case 26:
            message = (new StringBuffer()).append("\u83b7\u5f97").append(coins).append("\u8d27\u5e01").toString();
            lineCount = 1;
            return;

        case 27:
            aboutLines[0] = "\u8981\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4efb\u52a1\uff01.";
            lineCount = 1;
            return;

        case 28:
            aboutLines[0] = "\u8981\u5b8c\u6210\u73b0\u5728\u8fdb\u884c\u7684\u4e00\u5207\u4efb\u52a1";
            lineCount = 1;
            return;

        case 46:
            switch (lastKey) {
            case 53:
                aboutLines[0] = "\u9ec4\u91d1\u5957\u88c5\uff08\u5fbd\u7ae0\uff0c\u6212\u6307\uff0c\u8170\u5e26\uff09\u8fd8\u6ca1\u5f04\u5230\u5417\uff1f";
                lineCount = 1;
                dialogIndex = 3;
                break;

            case 56:
                aboutLines[0] = "\u8d76\u7d27\u7ed9\u6211\u53bb\u62ff...\u522b\u8ba9\u6211\u52a8\u624b\uff01";
                lineCount = 1;
                dialogIndex = 3;
                break;

            case 59:
                aboutLines[0] = "\u6ca1\u5fd8\u662f\u4ec0\u4e48\u4e1c\u897f\u5427\uff1f\u662f\u9632\u5f39\u624b\u5957\uff0c\u9632\u5f39\u80cc\u5fc3\uff0c\u9632\u5f39\u77ed\u9774\uff01";
                aboutLines[1] = "\u8fd8\u4e0d\u53bb!!!";
                lineCount = 2;
                dialogIndex = 3;
                break;
            }
            return;
        }
    }

}
