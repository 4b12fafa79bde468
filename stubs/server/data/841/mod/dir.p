<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<array><string>1</string><string>Group 1</string><string>k3</string><string>1</string><string>1</string></array>
<array><string>2</string><string>Group 2</string><string>k3</string><string>2</string><string>0</string></array>
</array>
</plist>
