<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<array><string>1</string><string>Morning news</string><string>k1</string><string>01</string><string>1</string></array>
<array><string>2</string><string>Evening news</string><string>k1</string><string>02</string><string>0</string></array>
</array>
</plist>
